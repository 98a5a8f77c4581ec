/*
 * Shows one image full screen and lets the user save it to the public Downloads folder. onCreate
 * resolves the image URL and file name from intent extras, and Glide loads the bitmap sized to the
 * display. The save menu item enqueues a DownloadManager request, directly from Android 10 onward
 * and through the storage permission dispatcher before that. A broadcast receiver registered
 * between onResume and onPause shows a toast when a download completes.
 */
package br.com.talrotix.app.note;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.com.talrotix.app.R;
import br.com.talrotix.app.network.NetworkApi;
import br.com.talrotix.app.util.TalroTixToast;
import br.com.talrotix.app.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import permissions.dispatcher.PermissionRequest;

public class ImageViewerActivity extends AppCompatActivity {

    /**
     * School id plus file name together select the note image endpoint; IMAGE_URL is used only
     * when either of those is missing or empty.
     */
    public static final String ATTACHMENT_SCHOOL_ID_KEY = "school_id";
    public static final String ATTACHMENT_FILE_NAME_KEY = "file_name";
    public static final String IMAGE_URL = "image_url";
    private static final String TAG = "NoteAttachment";

    @BindView(R.id.note_attachment_image)
    ImageView mAttachmentImage;

    /**
     * startDownload does nothing unless both the URL and the file name are non-empty.
     */
    private String mImageUrl;
    private String mFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_attachment_viewer);
        ButterKnife.bind(this);

        String schoolId = getIntent().getStringExtra(ATTACHMENT_SCHOOL_ID_KEY);
        String imagePath = getIntent().getStringExtra(ATTACHMENT_FILE_NAME_KEY);
        mImageUrl = getIntent().getStringExtra(IMAGE_URL);

        Log.d(TAG, "schoolId=" + schoolId + " imagePath=" + imagePath + " imageUrl=" + mImageUrl);

        // The school id and file name pair takes priority over IMAGE_URL. A URL ending in
        // /files/a.png gives the file name a.png. If neither source is present, the URL stays
        // empty and saving does nothing.
        if (!TextUtils.isEmpty(schoolId) && !TextUtils.isEmpty(imagePath)) {
            mImageUrl = NetworkApi.RequestApi.NOTE_DETAIL_IMAGE.getPath(schoolId, imagePath);
            mFileName = imagePath;
        } else if (!TextUtils.isEmpty(mImageUrl)) {
            mFileName = Uri.parse(mImageUrl).getLastPathSegment();
        }

        loadImage();
    }

    /**
     * Loads a bitmap sized to the full display dimensions into the bound image view.
     */
    private void loadImage() {
        Glide.with(this)//
                .asBitmap()//
                .load(mImageUrl)//
                .apply(new RequestOptions().override(getWidth(), getHeight()))//
                .into(mAttachmentImage);
    }

    /**
     * Resources.getSystem reports whole-device metrics, not the size of this window.
     */
    private int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private int getHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Package-private so the permission dispatcher in the same package can call it after its
     * checks. The file lands in Downloads under mFileName and may download over mobile or Wi-Fi.
     */
    void startDownload() {

        if (TextUtils.isEmpty(mImageUrl) || TextUtils.isEmpty(mFileName)) {
            return;
        }

        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(mImageUrl);


        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription(getString(R.string.downloading_attachment));
        request.setTitle(getString(R.string.app_name));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                DownloadManager.Request.NETWORK_WIFI);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mFileName);

        downloadManager.enqueue(request);
        TalroTixToast.show(getString(R.string.saving_image));
    }

    /**
     * Called when a rationale should be shown first. Allow calls proceed, which requests the
     * permission again; Deny calls cancel, which ends in onStorageDenied.
     */
    public void showRationalForStorage(final PermissionRequest request) {
        new AlertDialog.Builder(this) //
                .setMessage(R.string.permission_storage_message) //
                .setPositiveButton(R.string.button_allow, (dialogInterface, i) -> {
                    request.proceed();
                })
                .setNegativeButton(R.string.button_deny, (dialogInterface, i) -> {
                    request.cancel();
                })
                .show();
    }

    public void onStorageDenied() {
        TalroTixToast.show(R.string.permission_denied);
    }

    public void onStorageNeverAskAgain() {
        TalroTixToast.show(R.string.permission_storage_never_ask_again);
    }

    /**
     * Forwards the result so the dispatcher can match its request code and, on grant, continue the
     * download.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ImageViewerActivityPermissionsDispatcher.onRequestPermissionsResult(
                this,
                requestCode,
                grantResults
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_viewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_save_attachment:
                // From Android 10 the download starts without the write-storage permission;
                // earlier versions go through the dispatcher's check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startDownload();
                } else {
                    ImageViewerActivityPermissionsDispatcher.startDownloadWithPermissionCheck(this);
                }

                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register and unregister are paired with resume and pause, so a download that finishes
        // while this screen is paused produces no toast.
        registerDownloadReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterDownloadReceiver();
    }

    private void registerDownloadReceiver() {
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void unregisterDownloadReceiver() {
        unregisterReceiver(receiver);
    }

    /**
     * Reacts to every download-complete broadcast, not only the request this screen enqueued.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TalroTixToast.show(R.string.download_finished);
        }
    };
}
