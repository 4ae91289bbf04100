package com.yanzhenjie.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for AndPermission 1.0.x's PermissionYes, which no registry serves: marks the method
 * (taking a List&lt;String&gt; of the granted permissions) that
 * AndPermission.onRequestPermissionsResult(Activity, ...) calls when every permission of the
 * request with this code was granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionYes {
    int value();
}
