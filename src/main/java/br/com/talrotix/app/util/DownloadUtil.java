/*
 * Queues a file download through the system DownloadManager into the public Downloads directory
 * and, on request, also opens the same URL with an ACTION_VIEW intent. The constructor fetches the
 * download service and keeps the context, and downloadFile uses both.
 */
package br.com.talrotix.app.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import br.com.talrotix.app.R;

public class DownloadUtil {

	private DownloadManager mDownloadManager;
	private Context mContext;

	public DownloadUtil(Context context) {
		mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		mContext = context;
	}

	public void downloadFile(final String url, final String filename, boolean openAfterDownload) {
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setDescription(mContext.getString(R.string.app_name));
		request.setTitle(filename);
		// Either mobile data or Wi-Fi may carry the download, and its notification stays visible
		// while it runs and after it completes.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		mDownloadManager.enqueue(request);
		// The view intent fires right after enqueue returns, which only queues the request, so it
		// does not wait for the file to finish.
		if (openAfterDownload) {
			openAttachmentOnBrowser(url);
		}
	}

	private void openAttachmentOnBrowser(String url) {
		Intent openLinkIntent = new Intent(Intent.ACTION_VIEW);
		openLinkIntent.setData(Uri.parse(url));
		// No FLAG_ACTIVITY_NEW_TASK is added, so this call works when the stored context is an
		// Activity.
		mContext.startActivity(openLinkIntent);
	}

}
