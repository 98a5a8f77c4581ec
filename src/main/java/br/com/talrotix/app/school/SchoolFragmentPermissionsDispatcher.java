/*
 * Gates the fragment's GPS module behind the fine and coarse location permissions. When both are
 * held the module starts at once. Otherwise the fragment's rationale is shown with a request
 * object, or the system is asked directly. The answer returns through the fragment's
 * onRequestPermissionsResult, which starts the module on full grant and otherwise tells the
 * fragment whether the denial is permanent.
 */
package br.com.talrotix.app.school;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/* package */ final class SchoolFragmentPermissionsDispatcher {

    /**
     * Both entries must be granted for hasSelfPermissions and verifyPermissions to pass.
     */
    private static final String[] PERMISSION_STARTGPSMODULE = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * Request code checked in onRequestPermissionsResult; results under any other code are
     * ignored.
     */
    private static final int REQUEST_STARTGPSMODULE = 5;

    private SchoolFragmentPermissionsDispatcher() {
    }

    /**
     * Starts the GPS module if location is granted, otherwise shows the rationale or requests the permissions.
     */
    /* package */ static void startGpsModuleWithPermissionCheck(SchoolFragment target) {
        FragmentActivity activity = target.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_STARTGPSMODULE)) {
            target.startGpsModule();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTGPSMODULE)) {
                target.showRationalForLocation(new SchoolFragmentStartGpsModulePermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_STARTGPSMODULE, REQUEST_STARTGPSMODULE);
            }
        }
    }

    /**
     * Delegates the permission request results to the given target.
     */
    /* package */ static void onRequestPermissionsResult(SchoolFragment target,
                                                         int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTGPSMODULE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startGpsModule();
                } else {
                    // After a denial, no rationale to show means the user chose not to be asked
                    // again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTGPSMODULE)) {
                        target.onLocationNeverAskAgain();
                    } else {
                        target.onLocationDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the fragment weakly so a pending rationale dialog does not keep it alive; both methods
     * do nothing once the fragment has been collected.
     */
    private static final class SchoolFragmentStartGpsModulePermissionRequest implements PermissionRequest {
        private final WeakReference<SchoolFragment> weakTarget;

        private SchoolFragmentStartGpsModulePermissionRequest(SchoolFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SchoolFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_STARTGPSMODULE, REQUEST_STARTGPSMODULE);
        }

        @Override
        public void cancel() {
            SchoolFragment target = weakTarget.get();
            if (target == null) return;
            target.onLocationDenied();
        }
    }
}
