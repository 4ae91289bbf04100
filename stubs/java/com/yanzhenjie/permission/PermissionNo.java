package com.yanzhenjie.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for AndPermission 1.0.x's PermissionNo, which no registry serves: marks the method
 * (taking a List&lt;String&gt; of the denied permissions) that
 * AndPermission.onRequestPermissionsResult(Activity, ...) calls when any permission of the
 * request with this code was denied.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionNo {
    int value();
}
