/*
 * Guards three ChatFragment actions behind runtime permissions: enabling press-to-record,
 * downloading a PDF and opening the attachment panel. Each WithPermissionCheck method runs its
 * action at once when the permissions are already held; otherwise it asks the system with a
 * request code, sometimes after a rationale. onRequestPermissionsResult, called from the
 * fragment's own override, maps that code back to the action or to a denial message. A PDF
 * download keeps its arguments in a static pending request between the question and the answer.
 */
package br.com.talrotix.app.chat;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ChatFragmentPermissionsDispatcher {
  /**
   * Codes 0, 1 and 2 tie each system answer back to its action in onRequestPermissionsResult.
   */
  private static final int REQUEST_DOENABLERECORD = 0;

  private static final int REQUEST_DOWNLOADPDF = 1;

  private static final int REQUEST_SHOWATTACHMENTDIALOG = 2;

  /**
   * Enabling recording needs both microphone access and external storage write access.
   */
  private static final String[] PERMISSION_DOENABLERECORD = new String[] {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_DOWNLOADPDF = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_SHOWATTACHMENTDIALOG = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Holds the URL and name of the PDF that waits for an answer. A newer call replaces it, and it
   * is cleared after every REQUEST_DOWNLOADPDF result, whether granted or not.
   */
  private static GrantableRequest PENDING_DOWNLOADPDF;

  private ChatFragmentPermissionsDispatcher() {
  }

  /**
   * There is no rationale step here: when either permission is missing, the system dialog is
   * requested directly.
   */
  static void doEnableRecordWithPermissionCheck(ChatFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_DOENABLERECORD)) {
      target.doEnableRecord();
    } else {
      target.requestPermissions(PERMISSION_DOENABLERECORD, REQUEST_DOENABLERECORD);
    }
  }

  static void showAttachmentDialogWithPermissionCheck(ChatFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWATTACHMENTDIALOG)) {
      target.showAttachmentDialog();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWATTACHMENTDIALOG)) {
      target.showRationalForStorage(new ChatFragmentShowAttachmentDialogPermissionRequest(target));
    } else {
      target.requestPermissions(PERMISSION_SHOWATTACHMENTDIALOG, REQUEST_SHOWATTACHMENTDIALOG);
    }
  }

  static void downloadPdfWithPermissionCheck(ChatFragment target, String pdfUrl,
      String pdfName) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_DOWNLOADPDF)) {
      target.downloadPdf(pdfUrl, pdfName);
    } else {
      PENDING_DOWNLOADPDF = new ChatFragmentDownloadPdfPermissionRequest(target, pdfUrl, pdfName);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOWNLOADPDF)) {
        target.showRationalForStorage(PENDING_DOWNLOADPDF);
      } else {
        target.requestPermissions(PERMISSION_DOWNLOADPDF, REQUEST_DOWNLOADPDF);
      }
    }
  }

  static void onRequestPermissionsResult(ChatFragment target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_DOENABLERECORD:
      // A denial calls nothing here, so the record button keeps its click-to-ask listener and the
      // next press asks again.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.doEnableRecord();
      }
      break;
      case REQUEST_DOWNLOADPDF:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_DOWNLOADPDF != null) {
          PENDING_DOWNLOADPDF.grant();
        }
      } else {
        // After a refusal, no pending rationale means the user chose not to be asked again, so a
        // different message is shown than for a plain denial.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOWNLOADPDF)) {
          target.onStorageNeverAskAgain();
        } else {
          target.onStorageDenied();
        }
      }
      PENDING_DOWNLOADPDF = null;
      break;
      case REQUEST_SHOWATTACHMENTDIALOG:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showAttachmentDialog();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWATTACHMENTDIALOG)) {
          target.onStorageNeverAskAgain();
        } else {
          target.onStorageDenied();
        }
      }
      break;
      default:
      break;
    }
  }

  private static final class ChatFragmentShowAttachmentDialogPermissionRequest implements PermissionRequest {
    /**
     * A weak reference keeps a pending request from holding the fragment in memory. Each callback
     * returns without acting once the fragment has been collected.
     */
    private final WeakReference<ChatFragment> weakTarget;

    private ChatFragmentShowAttachmentDialogPermissionRequest(ChatFragment target) {
      this.weakTarget = new WeakReference<ChatFragment>(target);
    }

    @Override
    public void proceed() {
      ChatFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_SHOWATTACHMENTDIALOG, REQUEST_SHOWATTACHMENTDIALOG);
    }

    @Override
    public void cancel() {
      ChatFragment target = weakTarget.get();
      if (target == null) return;
      target.onStorageDenied();
    }
  }

  /**
   * Unlike the attachment request, this one carries the download arguments so that grant can start
   * the download once the permission arrives.
   */
  private static final class ChatFragmentDownloadPdfPermissionRequest implements GrantableRequest {
    private final WeakReference<ChatFragment> weakTarget;

    private final String pdfUrl;

    private final String pdfName;

    private ChatFragmentDownloadPdfPermissionRequest(ChatFragment target, String pdfUrl,
        String pdfName) {
      this.weakTarget = new WeakReference<ChatFragment>(target);
      this.pdfUrl = pdfUrl;
      this.pdfName = pdfName;
    }

    @Override
    public void proceed() {
      ChatFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_DOWNLOADPDF, REQUEST_DOWNLOADPDF);
    }

    @Override
    public void cancel() {
      ChatFragment target = weakTarget.get();
      if (target == null) return;
      target.onStorageDenied();
    }

    @Override
    public void grant() {
      ChatFragment target = weakTarget.get();
      if (target == null) return;
      target.downloadPdf(pdfUrl, pdfName);
    }
  }
}
