/*
 * Runs a one-to-one chat screen for the employee passed to getInstance. It loads message history
 * from MessageApi, fetching older pages when the user scrolls to the top, and sends text, image,
 * PDF and recorded audio through SendMessageApi. Both APIs report back through onMessageReceived,
 * onMessageSent and onError, which update the shared MessageListAdapter and the loading flags.
 * Storage and microphone access go through ChatFragmentPermissionsDispatcher, which calls the
 * matching method here once access is granted. Picked files are copied into temporary files before
 * they are uploaded.
 */
package br.com.talrotix.app.chat;

import static android.Manifest.permission.RECORD_AUDIO;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.Employee;
import br.com.talrotix.app.domain.model.Message;
import br.com.talrotix.app.domain.model.MessageGroup;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.domain.model.SimpleMessage;
import br.com.talrotix.app.network.NetworkErrorHandler;
import br.com.talrotix.app.network.api.MessageApi;
import br.com.talrotix.app.network.api.SendMessageApi;
import br.com.talrotix.app.note.ImageViewerActivity;
import br.com.talrotix.app.util.DownloadUtil;
import br.com.talrotix.app.util.FileUtil;
import br.com.talrotix.app.util.TalroTixApplication;
import br.com.talrotix.app.util.TalroTixAudioRecorder;
import br.com.talrotix.app.util.TalroTixDialog;
import br.com.talrotix.app.util.TalroTixToast;
import br.com.talrotix.app.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.devlomi.record_view.OnBasketAnimationEnd;
import com.devlomi.record_view.OnRecordListener;
import com.devlomi.record_view.RecordButton;
import com.devlomi.record_view.RecordView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

public class ChatFragment extends Fragment implements
		MessageApi.OnMessageListener, SendMessageApi.OnSendMessageListener,
		MessageListAdapter.OnItemClickListener {

	/**
	 * Request codes passed to startActivityForResult and checked again in onActivityResult to tell
	 * an image pick from a PDF pick.
	 */
	private static final int RESULT_LOAD_IMG = 10;
	private static final int RESULT_LOAD_PDF = 20;
	/**
	 * Bundle key under which getInstance stores the employee and onCreate reads it back.
	 */
	private static final String EMPLOYEE_KEY = "employee";

	@BindView(R.id.attach_holder)
	View attachHolder;

	@BindView(R.id.chat_attachment)
	View attachmentClip;

	@BindView(R.id.chat_message)
	EditText mMessage;

	@BindView(R.id.chat_message_list)
	ListView mListView;

	@BindView(R.id.record_button)
	RecordButton recordButton;

	@BindView(R.id.record_view)
	RecordView recordView;

	private Unbinder unbinder;
	private Employee mEmployee;
	private TalroTixDialog mDialog;
	private MessageListAdapter mAdapter;
	/**
	 * True from the moment a scroll asks for a history page until onMessageReceived or onError
	 * runs; while true, further scroll-triggered loads are refused.
	 */
	private boolean mIsLoading = false;
	/**
	 * Becomes false once the server returns an empty page, which stops scroll-triggered loads from
	 * then on.
	 */
	private boolean mShouldLoadMoreData = true;
	/**
	 * Both are written by the scroll listener and read together in isScrollCompleted.
	 */
	private int mFirstVisibleItem;
	private int mCurrentScrollState;
	private DownloadUtil mDownloadUtil;
	private String currentDownloadUrl = null;
	private TalroTixAudioRecorder talroTixAudioRecorder;

	/**
	 * The employee is kept in the arguments bundle so it is restored when the fragment is
	 * recreated; onCreate reads it from there, so the fragment should be built through this
	 * method.
	 */
	public static ChatFragment getInstance(final Employee employee) {
		final ChatFragment fragment = new ChatFragment();
		final Bundle bundle = new Bundle();
		bundle.putParcelable(EMPLOYEE_KEY, employee);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The application keeps which chat is on screen. NO_CHAT_ACTIVE is the value used
		// whenever no chat is visible, and it is set again in onPause.
		TalroTixApplication.setCurrentEmployeeOnChat(mEmployee != null ? mEmployee.getUserId() : TalroTixApplication.NO_CHAT_ACTIVE);
	}

	@Override
	public void onPause() {
		TalroTixApplication.setCurrentEmployeeOnChat(TalroTixApplication.NO_CHAT_ACTIVE);
		super.onPause();
	}

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null for a fragment not built through getInstance, and this line would
		// then throw.
		mEmployee = getArguments().getParcelable(EMPLOYEE_KEY);
		mDownloadUtil = new DownloadUtil(getContext());
		talroTixAudioRecorder = new TalroTixAudioRecorder();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater
				.inflate(R.layout.fragment_chat, container, false);
		unbinder = ButterKnife.bind(this, view);
		// Must run after ButterKnife.bind, because recordButton and recordView are null until
		// binding.
		startRecordView();
		mDialog = new TalroTixDialog(getActivity());
		mAdapter = new MessageListAdapter();
		mAdapter.setListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mFirstVisibleItem = firstVisibleItem;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mCurrentScrollState = scrollState;
				isScrollCompleted();
			}

			private void isScrollCompleted() {
				// Loading fires only when all four hold: more pages may exist, the top row is
				// visible, scrolling has stopped, and no load is in flight. mIsLoading is set
				// before the request so a second idle event cannot start a duplicate load. It is
				// cleared in onMessageReceived and onError.
				if (mShouldLoadMoreData && mFirstVisibleItem == 0
						&& mCurrentScrollState == SCROLL_STATE_IDLE
						&& !mIsLoading) {
					mIsLoading = true;

					// scroll stopped at the top: load older messages
					loadMoreData();
				}
			}
		});
		// First load: the adapter is still empty here, so loadMoreData shows the progress dialog
		// and asks for the newest messages without a date.
		loadMoreData();

		return view;
	}

	private void startRecordView(){
		// Only the button's visibility follows the school's audio flag; the record view is wired
		// below in either case.
		if(TalroTixApplication.getSchoolProvider().getSchoolInfo().getSchool().getIsAudioEnable()){
			recordButton.setVisibility(View.VISIBLE);
		}else{
			recordButton.setVisibility(View.GONE);
		}

		recordButton.setRecordView(recordView);
		recordView.setSoundEnabled(false);
		recordView.setLessThanSecondAllowed(true);
		// Starting a recording hides the text field and the attachment clip; the finish,
		// under-a-second and basket-animation paths show them again.
		recordView.setOnRecordListener(new OnRecordListener() {
			@Override
			public void onStart() {
				showChatInput(false);

				talroTixAudioRecorder.startAudioRecording();
			}

			@Override
			public void onCancel() {
				talroTixAudioRecorder.cancelAudioRecording();
			}

			@Override
			public void onFinish(long recordTime) {
				showChatInput(true);

				String recordPath = talroTixAudioRecorder.stopAudioRecording();

				// An empty path from stopAudioRecording means no usable recording, so nothing is
				// uploaded.
				if(TextUtils.isEmpty(recordPath)){
					return;
				}
				sendAudio(recordPath);
			}

			@Override
			public void onLessThanSecond() {
				showChatInput(true);
			}
		});

		recordView.setOnBasketAnimationEndListener(new OnBasketAnimationEnd() {
			@Override
			public void onAnimationEnd() {
				showChatInput(true);
			}
		});

		// Without microphone access, press-to-record is turned off and a plain click runs the
		// permission flow instead; doEnableRecord reverses both once access is granted.
		if(ContextCompat.checkSelfPermission(getContext(), RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			recordButton.setListenForRecord(false);
			recordButton.setOnRecordClickListener(view -> enableRecord());
		}
	}

	public void enableRecord() {
		ChatFragmentPermissionsDispatcher.doEnableRecordWithPermissionCheck(this);
	}

	public void doEnableRecord() {
		recordButton.setListenForRecord(true);
		recordButton.setOnRecordClickListener(null);
	}

	private void showChatInput(boolean show){
		// INVISIBLE rather than GONE keeps the space of both views in the layout while recording.
		int visibility = (show ? View.VISIBLE : View.INVISIBLE);
		attachmentClip.setVisibility(visibility);
		mMessage.setVisibility(visibility);
	}

	@Override
	public void onMessageReceived(final MessageGroup group) {
		// The network answer can arrive after the fragment has been removed, when getActivity()
		// and the views are no longer usable, so the result is dropped.
		if (!isAdded())
			return;

		mDialog.dismiss();
		markOurMessages(group.getMessages());
		final int size = group.getMessages().size();
		mAdapter.addItems(group.getMessages());
		mAdapter.notifyDataSetChanged();
		// Selects index size, the number of messages in the page just added; for a page of 20
		// messages this selects row 20.
		mListView.setSelection(size);
		mShouldLoadMoreData = !group.getMessages().isEmpty();
		mIsLoading = false;
	}

	@Override
	public void onError(ServerError e) {
		if (!isAdded())
			return;

		mDialog.dismiss();
		// A failed page leaves the next scroll to the top free to load it again.
		mIsLoading = false;
		NetworkErrorHandler.handleError(getActivity(), e);
	}

	/**
	 * Compares each sender id with the employee's user id, ignoring case. A match gets ourMessage
	 * false and the employee's image. Any other sender gets ourMessage true and the school's
	 * parent image.
	 */
	private void markOurMessages(final List<Message> messages) {

		for (final Message message : messages) {
			if (message.getIdUserFrom().equalsIgnoreCase(
					mEmployee.getUserId())) {
				message.setOurMessage(false);
				message.setOwnerImageUrl(mEmployee.getImage());
			} else {
				message.setOurMessage(true);
				message.setOwnerImageUrl(TalroTixApplication.getSchoolProvider().getSchoolInfo().getSchool().getParentImage());
			}
		}
	}

	private void loadMoreData() {
		final MessageApi api = new MessageApi();

		// Only the first load shows the blocking dialog. Later pages pass the date-time of adapter
		// item 0 as the paging point and load without it.
		if (mAdapter.isEmpty()) {

			mDialog.show();
			api.getMessages(this, mEmployee);

		} else {

			api.getMessages(this, mEmployee, mAdapter.getItem(0)
					.getMessageDateTime());

		}

	}

	@OnClick(R.id.chat_send_button)
	public void sendMessage() {
		// Input made only of whitespace trims to empty and is ignored. The field is cleared at
		// once, before the server confirms the send.
		final String message = mMessage.getText().toString().trim();
		if (!TextUtils.isEmpty(message)) {
			new SendMessageApi().sendMessage(this,
					SendMessageApi.Message.createTextMessage(message),
					mEmployee);
			mMessage.setText("");
		}
	}

	@Override
	public void onMessageSent(SimpleMessage message) {

		if (!isAdded())
			return;

		// Dismisses the dialog that sendImage, sendPdf and sendAudio show.
		mDialog.dismiss();
		// The sent message is wrapped in a one-item list so markOurMessages can set its owner flag
		// and image.
		final List<Message> messages = new ArrayList<>();
		messages.add(message.getMessage());
		markOurMessages(messages);
		mAdapter.addItemOnFirstPosition(message.getMessage());
		mAdapter.notifyDataSetChanged();
		// Scrolls to the last row, index count - 1.
		mListView.setSelection(mAdapter.getCount() - 1);
	}

	/**
	 * Fetches the latest page with no date, the same request as the first load, and adds each
	 * message one at a time. The list is refreshed and scrolled to the last row only for messages
	 * where addItemOnFirstPosition returns true. It does not touch mIsLoading or the dialog.
	 */
	public void onNewMessageReceived() {
		new MessageApi().getMessages(new MessageApi.OnMessageListener() {

			@Override
			public void onMessageReceived(MessageGroup group) {

				if (!isAdded())
					return;

				markOurMessages(group.getMessages());
				for (Message message : group.getMessages()) {
					if (mAdapter.addItemOnFirstPosition(message)) {
						mAdapter.notifyDataSetChanged();
						mListView.setSelection(mAdapter.getCount() - 1);
					}
				}
			}

			@Override
			public void onError(ServerError e) {
				if (!isAdded())
					return;

				NetworkErrorHandler.handleError(getActivity(), e);
			}

		}, mEmployee);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onDetach() {
		// mDialog is null if the view was never created. Here it is dismissed and dropped when the
		// fragment leaves its activity.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		super.onDetach();
	}

	@OnClick(R.id.chat_attachment)
	public void onClickAttachment(){
		// From Build.VERSION_CODES.Q on, the panel opens with no storage check. Older versions go
		// through the dispatcher, which may show a rationale first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			showAttachmentDialog();
		}else{
			ChatFragmentPermissionsDispatcher.showAttachmentDialogWithPermissionCheck(this);
		}
	}

	/**
	 * Package-visible so the dispatcher can call it. Each call flips attachHolder between GONE and
	 * VISIBLE.
	 */
	void showAttachmentDialog() {
		if(attachHolder.getVisibility() == View.GONE){
			attachHolder.setVisibility(View.VISIBLE);
		}else{
			attachHolder.setVisibility(View.GONE);
		}
	}

	/**
	 * The dispatcher calls this when a rationale is due. Allow calls proceed, which asks for the
	 * permission again; Deny calls cancel, which ends in onStorageDenied.
	 */
	public void showRationalForStorage(final PermissionRequest request) {
		new AlertDialog.Builder(getContext())
				.setMessage(R.string.permission_read_storage_message)
				.setPositiveButton(R.string.button_allow, (dialog, button) -> request.proceed())
				.setNegativeButton(R.string.button_deny,  (dialog, button) -> request.cancel() )
				.show();
	}

	public void onStorageDenied() {
		TalroTixToast.show(R.string.permission_denied);
	}

	public void onStorageNeverAskAgain() {
		TalroTixToast.show(R.string.permission_storage_never_ask_again);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The dispatcher routes the result by request code to the action that is waiting for it.
		ChatFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@OnClick(R.id.attach_holder)
	public void onClickOutsideAttachment(){
		attachHolder.setVisibility(View.GONE);
	}

	@OnClick(R.id.attach_pdf)
	public void onAttachPdf(){
		startPdfIntent();
	}

	@OnClick(R.id.attach_image)
	public void onAttachImage(){
		startImageIntent();
	}

	private void startImageIntent(){
		try{
			Intent galleryIntent = new Intent();
			galleryIntent.setType("image/*");
			galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
		}catch (Exception ex){
			TalroTixToast.show(R.string.error_cant_pick_file);
			Log.logException(ex);
		}
	}

	private void startPdfIntent() {
		try{
			// The ACTION_PICK passed to the constructor is replaced by ACTION_GET_CONTENT two
			// lines later, so both pickers use the same action with different MIME types.
			Intent galleryIntent = new Intent(Intent.ACTION_PICK);
			galleryIntent.setType("application/pdf");
			galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(galleryIntent, RESULT_LOAD_PDF);
		}catch (Exception ex){
			TalroTixToast.show(R.string.error_cant_pick_file);
			Log.logException(ex);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if(isAdded()){
				try {
					Uri returnUri = data.getData();
					// FileUtil.getPath only serves as a gate: a null path ends the handler
					// silently. The file actually sent is a temporary copy made from the content
					// stream.
					String path = FileUtil.getPath(getContext(), returnUri);
					if (path == null) {
						return;
					}

					if (requestCode == RESULT_LOAD_IMG) {
						File file = new File(getPathFromInputStreamUri(getContext(), returnUri));
						sendImage(file.getName(), file);
					}

					if (requestCode == RESULT_LOAD_PDF) {
						File file = new File(getPathFromInputStreamUri(getContext(), returnUri));
						sendPdf(file.getName(), file);
					}

				} catch (final Exception ex) {
					// Any failure, including a missing uri or a copy that could not be made, goes
					// through onError, which also dismisses the dialog and clears mIsLoading.
					onError(new ServerError(ServerError.ErrorType.GENERIC_SERVER_ERROR));
				}

			}
		}
	}

	@Nullable
	public static String getPathFromInputStreamUri(@NonNull Context context, @NonNull Uri uri) throws Exception {
		InputStream inputStream = null;
		String filePath = null;

		if (uri.getAuthority() != null) {
			try {
				inputStream = context.getContentResolver().openInputStream(uri);
				File file = createTemporalFileFrom(inputStream, FileUtil.getExtension(TalroTixApplication.getContext(), uri));
				filePath = file.getPath();

			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return filePath;
	}

	@Nullable
	private static File createTemporalFileFrom(InputStream inputStream, @Nullable String extension) throws IOException {
		if (inputStream != null) {
			int read;
			byte[] buffers = new byte[8192];

			File file = createTemporalFile(extension);

			OutputStream outputStream = new FileOutputStream(file);

			try {
				while ((read = inputStream.read(buffers)) != -1) {
					outputStream.write(buffers, 0, read);
				}

				outputStream.flush();
			} finally {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return file;

		} else {
			return null;
		}
	}

	@NonNull
	private static File createTemporalFile(@Nullable String extension) throws IOException {
		// createTempFile puts the file in the system temp directory with a generated name between
		// prefix and suffix. deleteOnExit removes it only when the VM exits normally.
		File tempFile = File.createTempFile("talrotix_temp", "."+extension);
		tempFile.deleteOnExit();
		return tempFile;
	}

	/**
	 * Hides the attachment panel and shows the dialog until onMessageSent or onError dismisses it.
	 */
	private void sendImage(String fileName, File file){
		mDialog.show();
		onClickOutsideAttachment();
		new SendMessageApi().sendMessage(this, SendMessageApi.Message.createImageMessage(fileName, file), mEmployee);
	}

	private void sendPdf(String fileName, File file){
		mDialog.show();
		onClickOutsideAttachment();
		new SendMessageApi().sendMessage(this, SendMessageApi.Message.createPdfMessage(fileName, file), mEmployee);
	}

	private void sendAudio(String audioPath){
		mDialog.show();
		// The recording path serves as both the attachment name and the file source.
		new SendMessageApi().sendMessage(this, SendMessageApi.Message.createAudioMessage(audioPath, new File(audioPath)), mEmployee);
	}

	@Override
	public void onClickImage(String imageUrl) {
		Intent intent = new Intent(getContext(), ImageViewerActivity.class);
		intent.putExtra(ImageViewerActivity.IMAGE_URL, imageUrl);
		startActivity(intent);
	}

	@Override
	public void onClickPdf(String pdfUrl, String pdfName) {
		// From Build.VERSION_CODES.Q on, the download starts with no storage check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			downloadPdf(pdfUrl, pdfName);
		}else{
			ChatFragmentPermissionsDispatcher.downloadPdfWithPermissionCheck(this, pdfUrl, pdfName);
		}
	}

	public void downloadPdf(String pdfUrl, String pdfName){
		TalroTixToast.show(R.string.download_started);
		currentDownloadUrl = pdfUrl;
		mDownloadUtil.downloadFile(pdfUrl, pdfName, true);
	}

	/**
	 * Registered in onStart and unregistered in onStop, so toasts appear only while the fragment
	 * is started. The id is compared only with the -1 default, so any completed download that
	 * DownloadManager reports triggers the toast.
	 */
	BroadcastReceiver mOnDownloadCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final long downloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (downloadId != -1) {
				TalroTixToast.show(R.string.download_finished);
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		getActivity().registerReceiver(mOnDownloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	@Override
	public void onStop() {
		try {
			// Wrapped because unregisterReceiver throws IllegalArgumentException when the receiver
			// is not registered.
			getActivity().unregisterReceiver(mOnDownloadCompleteReceiver);
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onStop();
	}
}
