package com.yanzhenjie.permission;

import java.util.List;

/**
 * Stand-in for AndPermission 1.0.x's PermissionListener, which no registry serves: receives the
 * result of a request from AndPermission.onRequestPermissionsResult(int, String[], int[], listener).
 */
public interface PermissionListener {

    /** Every permission asked for was granted. */
    void onSucceed(int requestCode, List<String> grantPermissions);

    /** At least one permission was denied; deniedPermissions lists them. */
    void onFailed(int requestCode, List<String> deniedPermissions);
}
