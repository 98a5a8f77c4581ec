/*
 * Runs the storage-permission flow for the PDF download on Android versions below 10.
 * downloadPdfWithPermissionCheck downloads at once when WRITE_EXTERNAL_STORAGE is held. Otherwise
 * it shows the fragment's rationale dialog when the system asks for one, or requests the
 * permission directly. The fragment forwards onRequestPermissionsResult here, which downloads on a
 * grant and otherwise reports denied or never-ask-again. The shared request code links the request
 * to its result.
 */
package br.com.talrotix.app.note;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class NoteDetailFragmentPermissionsDispatcher {

    private static final int REQUEST_DOWNLOADPDF = 4;

    private static final String[] PERMISSION_DOWNLOADPDF = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private NoteDetailFragmentPermissionsDispatcher() {
    }

    static void downloadPdfWithPermissionCheck(@NonNull NoteDetailFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_DOWNLOADPDF)) {
            target.downloadPdf();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOWNLOADPDF)) {
            target.showRationalForStorage(new NoteDetailFragmentDownloadPdfPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_DOWNLOADPDF, REQUEST_DOWNLOADPDF);
        }
    }

    static void onRequestPermissionsResult(@NonNull NoteDetailFragment target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_DOWNLOADPDF:
                // The download goes ahead only if every entry in grantResults is a grant.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.downloadPdf();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOWNLOADPDF)) {
                    target.onStorageNeverAskAgain();
                } else {
                    target.onStorageDenied();
                }
                break;
        }
    }

    /**
     * Handed to the rationale dialog. It holds the fragment weakly, so an open dialog does not
     * keep a destroyed fragment alive; proceed and cancel do nothing once it has been collected.
     */
    private static final class NoteDetailFragmentDownloadPdfPermissionRequest implements PermissionRequest {

        private final WeakReference<NoteDetailFragment> weakTarget;

        private NoteDetailFragmentDownloadPdfPermissionRequest(NoteDetailFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            NoteDetailFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_DOWNLOADPDF, REQUEST_DOWNLOADPDF);
        }

        @Override
        public void cancel() {
            NoteDetailFragment target = weakTarget.get();
            if (target == null) return;
            target.onStorageDenied();
        }
    }
}
