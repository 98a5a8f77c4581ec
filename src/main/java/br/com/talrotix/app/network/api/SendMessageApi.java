/*
 * Sends one chat message for an employee, either as a form-encoded text post through the inherited
 * async request helper or as a multipart file upload built directly with OkHttp. sendMessage
 * stores the listener in a field and picks the route by the Message type code. Text results arrive
 * through the overridden onResponse, while multipart results arrive through an OkHttp callback
 * that posts to the main thread before notifying. Both routes read the same stored listener, so a
 * later sendMessage call changes who is told the result of an earlier one still in flight. Audio
 * files are deleted after any multipart reply or failure.
 */
package br.com.talrotix.app.network.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import br.com.talrotix.app.domain.model.Credential;
import br.com.talrotix.app.domain.model.Employee;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.domain.model.SimpleMessage;
import br.com.talrotix.app.domain.provider.CredentialProvider;
import br.com.talrotix.app.network.NetworkApi;
import br.com.talrotix.app.util.FileUtil;
import br.com.talrotix.app.util.TalroTixApplication;
import br.com.talrotix.app.util.Log;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SendMessageApi extends NetworkApi {

	/**
	 * Replaced by every sendMessage call and read by both result paths; when it is null, results
	 * are dropped without any notification.
	 */
	private OnSendMessageListener mListener;

	/**
	 * Immutable description of one outgoing message. The constructor is private, so instances come
	 * from the four factories, and a text message carries no file while a file message carries no
	 * text.
	 */
	public static class Message {
		/**
		 * These codes are sent to the server as anexo_tipo, so changing them changes what the
		 * server is told; for example, an image upload sends anexo_tipo=2.
		 */
		private static final int TEXT_MESSAGE = 0;
		private static final int PDF_MESSAGE = 1;
		private static final int IMAGE_MESSAGE = 2;
		private static final int AUDIO_MESSAGE = 3;

		private final int type;
		private final String message;
		private final File file;
		private final String fileName;

		public static Message createTextMessage(String text) {
			return new Message(TEXT_MESSAGE, text, null, null);
		}

		public static Message createPdfMessage(String fileName, File file) {
			return new Message(PDF_MESSAGE, null, file, fileName);
		}

		public static Message createImageMessage(String fileName, File file) {
			return new Message(IMAGE_MESSAGE, null, file, fileName);
		}

		public static Message createAudioMessage(String fileName, File file) {
			return new Message(AUDIO_MESSAGE, null, file, fileName);
		}

		private Message(int type, String message, File file, String fileName) {
			this.type = type;
			this.message = message;
			this.file = file;
			this.fileName = fileName;
		}
	}

	public interface OnSendMessageListener {
		void onMessageSent(SimpleMessage message);

		void onError(ServerError error);
	}

	/**
	 * Text goes through makeAsyncRequest with the credentials as form params. Each file type goes
	 * to sendMultipart with its own form part name, for example arq_anexo_img for images.
	 */
	public void sendMessage(OnSendMessageListener listener, Message message, Employee employee) {
		mListener = listener;

		switch (message.type) {
		case Message.TEXT_MESSAGE:
			RequestParams params = new RequestParams();

			params.put("id_usu_escola", employee.getUserId());
			params.put("sec_usu_escola", employee.getUserSec());
			// Always 0 here, because only TEXT_MESSAGE reaches this case.
			params.put("anexo_tipo", message.type);
			params.put("mensagem", message.message);

			makeAsyncRequest(RequestApi.CHAT_SEND_MESSAGE, params, true);
			break;
		case Message.PDF_MESSAGE:
			sendMultipart("arq_anexo_pdf", message, employee);
			break;
		case Message.IMAGE_MESSAGE:
			sendMultipart("arq_anexo_img", message, employee);
			break;
		case Message.AUDIO_MESSAGE:
			sendMultipart("arq_anexo_voz", message, employee);
			break;
		}
	}

	/**
	 * Called with the outcome of requests made through the inherited helper. The multipart route
	 * reports from its own OkHttp callback instead.
	 */
	@Override
	protected void onResponse(String response, boolean isSuccess) {
		// Without a listener, the response is discarded without parsing.
		if (mListener == null) {
			return;
		}

		if (isSuccess) {
			SimpleMessage message = fromJson(response, SimpleMessage.class);
			mListener.onMessageSent(message);
		} else {
			ServerError error = handleError(response);
			mListener.onError(error);
		}
	}

	/**
	 * Files over 10 MB are rejected before any network work, and FILE_TOO_BIG is reported
	 * synchronously on the caller's thread. Otherwise the file is the only form part, and the user
	 * id, user sec, type code and access token travel as query parameters.
	 */
	private void sendMultipart(String param, Message message, Employee employee) {
		if (FileUtil.getFileSizeMB(message.file) > 10) {
			if (mListener != null) {
				mListener.onError(new ServerError(ServerError.ErrorType.FILE_TOO_BIG));
			}
			return;
		}

		RequestBody fileBody = RequestBody
				.create(getMediaType(TalroTixApplication.getContext(), message.file), message.file);

		MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM) //
				.addFormDataPart(param, message.fileName, fileBody) //
				.build();

		// The access token is read at send time, not when the Message was created.
		Credential credential = CredentialProvider.getUserCredential();

		HttpUrl url = HttpUrl.parse(RequestApi.CHAT_SEND_MESSAGE.getPath())
				.newBuilder()
				.addQueryParameter("id_usu_escola", employee.getUserId())
				.addQueryParameter("sec_usu_escola", employee.getUserSec())
				.addQueryParameter("anexo_tipo", String.valueOf(message.type))
				.addQueryParameter("access_token", credential.getAccessToken())
				.build();

		Request request = new Request.Builder().url(url).post(multipartBody).build();

		OkHttpClient client = new OkHttpClient.Builder().build();

		// OkHttp runs these callbacks off the main thread, so each listener call is posted to the
		// main looper to keep listener code on the UI thread.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.d("SendMessageApi", "Failed to send multipart");
				// The recording is removed even when the upload failed, so a retry cannot reuse
				// the same file.
				deleteAudioFile(message);

				if (mListener != null) {
					new Handler(Looper.getMainLooper()).post(
							() -> mListener.onError(new ServerError(ServerError.ErrorType.INVALID_ATTACHMENT)));
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The file is deleted before parsing, so deletion happens whatever the body holds.
				// Success is judged only by whether the body parses to a SimpleMessage; a null
				// result is reported as GENERIC_SERVER_ERROR.
				deleteAudioFile(message);
				final SimpleMessage responseMessage =
						fromJson(response.body().string(), SimpleMessage.class);

				if (mListener != null) {
					if (responseMessage != null) {
						new Handler(Looper.getMainLooper()).post(() -> {
							mListener.onMessageSent(responseMessage);
						});
					} else {
						new Handler(Looper.getMainLooper()).post(() -> {
							mListener
									.onError(new ServerError(ServerError.ErrorType.GENERIC_SERVER_ERROR));
						});
					}
				}
			}
		});
	}

	/**
	 * Only audio files are removed; PDF and image files are left in place. The delete result
	 * appears only in the log line, so a failed delete raises nothing.
	 */
	private void deleteAudioFile(Message message) {
		if (message.type == Message.AUDIO_MESSAGE) {
			Log.d("SendMessageApi",
					"Deleting audio file: " + message.file.getAbsolutePath() + " ("
							+ message.file.delete() + ")");
		}
	}

	/**
	 * The MIME type is derived from the file extension. For example, if getExtension yields jpg,
	 * MimeTypeMap returns image/jpeg, and that becomes the content type of the file part.
	 */
	private MediaType getMediaType(Context context, File file) {
		String extension = FileUtil.getExtension(context, Uri.fromFile(file));
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		return MediaType.parse(mimeType);
	}
}
