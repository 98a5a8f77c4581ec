/*
 * Gates ImageViewerActivity.startDownload behind the WRITE_EXTERNAL_STORAGE permission. The check
 * method downloads at once, asks the activity for a rationale dialog, or requests the permission.
 * The activity forwards the system answer to onRequestPermissionsResult, which downloads on grant
 * and otherwise chooses between the denied and never-ask-again callbacks.
 */
package br.com.talrotix.app.note;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ImageViewerActivityPermissionsDispatcher {
  /**
   * The same code is used in both requestPermissions calls and in the result switch; results with
   * any other code are ignored.
   */
  private static final int REQUEST_STARTDOWNLOAD = 3;

  private static final String[] PERMISSION_STARTDOWNLOAD = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private ImageViewerActivityPermissionsDispatcher() {
  }

  static void startDownloadWithPermissionCheck(ImageViewerActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTDOWNLOAD)) {
      target.startDownload();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTDOWNLOAD)) {
        target.showRationalForStorage(new ImageViewerActivityStartDownloadPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTDOWNLOAD, REQUEST_STARTDOWNLOAD);
      }
    }
  }

  static void onRequestPermissionsResult(ImageViewerActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTDOWNLOAD:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startDownload();
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTDOWNLOAD)) {
        target.onStorageNeverAskAgain();
      } else {
        target.onStorageDenied();
      }
      break;
      default:
      break;
    }
  }

  /**
   * Holds the activity weakly so a pending dialog callback does not keep a destroyed activity
   * alive; once it is collected, proceed and cancel do nothing.
   */
  private static final class ImageViewerActivityStartDownloadPermissionRequest implements PermissionRequest {
    private final WeakReference<ImageViewerActivity> weakTarget;

    private ImageViewerActivityStartDownloadPermissionRequest(ImageViewerActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      ImageViewerActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTDOWNLOAD, REQUEST_STARTDOWNLOAD);
    }

    @Override
    public void cancel() {
      ImageViewerActivity target = weakTarget.get();
      if (target == null) return;
      target.onStorageDenied();
    }
  }
}
