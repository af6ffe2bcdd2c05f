/*
 * Runs DrawerMainActivity.setUpThings only once both location permissions are held.
 * setUpThingsWithCheck runs it at once or asks for the permissions, and the activity must hand the
 * answer to onRequestPermissionsResult, which runs it or shows the denied or never-ask-again
 * message.
 */
package com.melbedex.pseudo.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class DrawerMainActivityPermissionsDispatcher {
  private static final int REQUEST_SETUPTHINGS = 0;

  private static final String[] PERMISSION_SETUPTHINGS = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  private DrawerMainActivityPermissionsDispatcher() {
  }

  static void setUpThingsWithCheck(DrawerMainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SETUPTHINGS)) {
      target.setUpThings();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SETUPTHINGS, REQUEST_SETUPTHINGS);
    }
  }

  static void onRequestPermissionsResult(DrawerMainActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SETUPTHINGS:
      // For apps targeting below API 23, the permission state is checked directly rather than read
      // from grantResults.
      if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SETUPTHINGS))) {
        target.showDeniedForLocation();
        break;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.setUpThings();
        } else {

          // No rationale after a denial means the user chose not to be asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SETUPTHINGS)) {
            target.showNeverAgainPerm();
        } else {
            target.showDeniedForLocation();
        }
        }
        break;
      default:
        break;
    }
  }
}
