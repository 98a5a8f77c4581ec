/*
 * Shows one note's details to a student. onCreate reads ids and category info from the arguments
 * and restores any saved note and answer. onCreateView then either fills the views from the
 * restored note, or hides everything, shows a progress dialog and asks NoteDetailApi for the note.
 * The result callbacks store the note and answer, pass any categories to the host activity and
 * refill the views. Buttons can check the note through CheckNoteApi (then reload), open the link,
 * image viewer or answer screen, or download the PDF. The host activity must implement
 * OnNoteDetailListener, and onAttach must run before loadNote because it creates the dialog.
 */
package br.com.talrotix.app.note;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.Category;
import br.com.talrotix.app.domain.model.DetailedNote;
import br.com.talrotix.app.domain.model.DetailedNoteInfo;
import br.com.talrotix.app.domain.model.NoteAnswer;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkApi;
import br.com.talrotix.app.network.NetworkErrorHandler;
import br.com.talrotix.app.network.api.CheckNoteApi;
import br.com.talrotix.app.network.api.NoteDetailApi;
import br.com.talrotix.app.util.DateUtil;
import br.com.talrotix.app.util.DownloadUtil;
import br.com.talrotix.app.util.TalroTixDialog;
import br.com.talrotix.app.util.TalroTixToast;
import br.com.talrotix.app.util.Log;
import br.com.talrotix.app.util.contact.ContactUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;

import permissions.dispatcher.PermissionRequest;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link NoteDetailFragment.OnNoteDetailListener} interface
 * to handle interaction events.
 * Use the {@link NoteDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NoteDetailFragment extends Fragment
        implements NoteDetailApi.OnNoteDetailListener,
        CheckNoteApi.OnCheckNoteListener {

    private static final String TAG = "NoteDetailFragment";

    /**
     * Argument keys written by newInstance and read back in onCreate; SCHOOL_ID_PARAM is also
     * reused as the extra key when opening the image viewer.
     */
    private static final String NOTE_ID_PARAM = "note_id";
    private static final String STUDENT_ID_PARAM = "student_id";
    private static final String CATEGORY_NAME_PARAM = "category_name";
    private static final String CATEGORY_IMAGE_PARAM = "category_image";
    private static final String SCHOOL_ID_PARAM = "school_id";

    /**
     * Saved-state keys; keeping the loaded note here lets onCreateView skip the network request
     * after the fragment is recreated.
     */
    private static final String DETAILED_NOTE_KEY = "detailed_note_key";
    private static final String NOTE_ANSWER_KEY = "note_answer_key";

    /**
     * Request code for the answer screen, matched in onActivityResult to decide whether to reload.
     */
    private static final int ANSWER_RQ = 1000;
    private String mNoteId;
    private String mStudentId;
    private String mCategoryName;
    private String mCategoryImage;
    private String mSchoolId;

    @BindView(R.id.note_detail_category_icon)
    ImageView mNoteCategoryIcon;

    @BindView(R.id.note_detail_category_name)
    TextView mNoteCategoryName;

    @BindView(R.id.note_detail_title)
    TextView mNoteTitle;

    @BindView(R.id.note_detail_content)
    TextView mNoteContent;

    @BindView(R.id.note_detail_date)
    TextView mNoteDate;

    @BindView(R.id.note_detail_department)
    TextView mDepartment;

    @BindView(R.id.note_detail_employee)
    TextView mEmployee;

    @BindView(R.id.note_detail_attachment_image)
    View mImageAttachment;

    @BindView(R.id.note_detail_attachment_pdf)
    View mPdfAttachment;

    @BindView(R.id.note_detail_attachment_link)
    View mNoteLink;

    @BindView(R.id.note_detail_check)
    Button mNoteCheck;

    @BindView(R.id.note_detail_write_answer)
    View mNoteDetailWriteAnswer;

    @BindView(R.id.note_detail_read_answer)
    View mNoteDetailReadAnswer;

    private Unbinder unbinder;

    /**
     * Host activity, cast in onAttach and cleared in onDetach; the isAdded checks in the callbacks
     * keep it from being used after detach.
     */
    private OnNoteDetailListener mListener;

    /**
     * Progress dialog built in onAttach, shown by loadNote and dismissed by either note callback
     * or on view and detach teardown.
     */
    private TalroTixDialog mDialog;

    /**
     * Null until the first successful load or a restore; whether it is set decides in onCreateView
     * between loading and populating.
     */
    private DetailedNote mNote;
    private NoteAnswer mNoteAnswer;

    private DownloadUtil mDownloadUtil;

    private long mFileReference = -1;

    /**
     * Kept only so onDestroyView can dismiss a retry prompt that is still open; cleared when the
     * user taps retry.
     */
    private AlertDialog mRetryDialog;


    /**
     * Implemented by the host activity to receive the categories that can arrive together with a
     * note's details.
     */
    public interface OnNoteDetailListener {
        void onCategoriesReceived(String studentId, Category[] categories);
    }

    public NoteDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param studentId     Student id.
     * @param noteId        Note id.
     * @param categoryName  Category name.
     * @param categoryImage Category image.
     * @param schoolId      School id.
     * @return A new instance of fragment NoteDetailFragment.
     */
    public static NoteDetailFragment newInstance(
            String studentId,
            String noteId,
            String categoryName,
            String categoryImage,
            String schoolId) {
        // Values go into the arguments bundle rather than fields so they survive the fragment
        // being recreated through the empty constructor.
        NoteDetailFragment fragment = new NoteDetailFragment();
        Bundle args = new Bundle();
        args.putString(STUDENT_ID_PARAM, studentId);
        args.putString(NOTE_ID_PARAM, noteId);
        args.putString(CATEGORY_NAME_PARAM, categoryName);
        args.putString(CATEGORY_IMAGE_PARAM, categoryImage);
        args.putString(SCHOOL_ID_PARAM, schoolId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built without newInstance; the id fields
        // then stay null.
        if (getArguments() != null) {
            mNoteId = getArguments().getString(NOTE_ID_PARAM);
            mStudentId = getArguments().getString(STUDENT_ID_PARAM);
            mCategoryName = getArguments().getString(CATEGORY_NAME_PARAM);
            mCategoryImage = getArguments().getString(CATEGORY_IMAGE_PARAM);
            mSchoolId = getArguments().getString(SCHOOL_ID_PARAM);
        }

        // Restores what onSaveInstanceState wrote, each value only if it was present, so a missing
        // answer stays null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(DETAILED_NOTE_KEY)) {
                mNote = savedInstanceState.getParcelable(DETAILED_NOTE_KEY);
            }
            if (savedInstanceState.containsKey(NOTE_ANSWER_KEY)) {
                mNoteAnswer = savedInstanceState.getParcelable(NOTE_ANSWER_KEY);
            }
        }

        mDownloadUtil = new DownloadUtil(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_note_detail, container, false);

        // Binding must happen before initViews or populateViews touch any bound view; the unbinder
        // is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // After a configuration change mNote is restored, so the views are filled directly with no
        // dialog and no request.
        if (mNote == null) {
            Log.d(TAG, "Loading note detail from network");
            initViews();
            loadNote();
        } else {
            Log.d(TAG, "Note detail already loaded");
            populateViews();
        }

        return view;
    }

    /**
     * Hides every part of the screen so nothing empty shows while the request runs; populateViews
     * turns parts back on.
     */
    private void initViews() {
        mDepartment.setVisibility(View.GONE);
        mEmployee.setVisibility(View.GONE);
        mNoteCheck.setVisibility(View.GONE);
        mNoteDate.setVisibility(View.GONE);
        mNoteLink.setVisibility(View.GONE);
        mImageAttachment.setVisibility(View.GONE);
        mPdfAttachment.setVisibility(View.GONE);
        mNoteContent.setVisibility(View.GONE);
        mNoteTitle.setVisibility(View.GONE);
        mNoteCategoryName.setVisibility(View.GONE);
        mNoteCategoryIcon.setVisibility(View.GONE);
        mNoteDetailWriteAnswer.setVisibility(View.GONE);
        mNoteDetailReadAnswer.setVisibility(View.GONE);
    }

    /**
     * Needs mDialog from onAttach. Called on first display, from the retry prompt, after a
     * successful check and after an answer is sent; the reply arrives in onNoteDetailReceived or
     * onNoteDetailError.
     */
    private void loadNote() {
        mDialog.show();
        new NoteDetailApi().getNoteDetails(this, mStudentId, mNoteId);
    }

    private void populateViews() {
        // Callbacks can arrive after the fragment is detached; without this guard the view updates
        // would run on a fragment that is no longer added.
        if (!isAdded()) return;
        // Category name and icon come from the arguments, so they are shown even while mNote is
        // still null; everything after needs the loaded note.
        if (!TextUtils.isEmpty(mCategoryName)) {
            mNoteCategoryName.setText(mCategoryName);
            mNoteCategoryName.setVisibility(View.VISIBLE);
        } else {
            mNoteCategoryName.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mCategoryImage)) {
            // Picasso loads the icon asynchronously from the path NetworkApi builds from the image
            // name.
            Picasso.get()
                    .load(NetworkApi.RequestApi.CATEGORY_IMAGE.getPath(mCategoryImage))
                    .into(mNoteCategoryIcon);
            mNoteCategoryIcon.setVisibility(View.VISIBLE);
        } else {
            mNoteCategoryIcon.setVisibility(View.GONE);
        }

        if (mNote != null) {
            // The button shows only for notes that need checking. Once checked it is disabled with
            // the checked icon and text, e.g. needCheck true and isChecked false gives an enabled
            // button with the not-checked icon.
            if (mNote.needCheck()) {
                mNoteCheck.setVisibility(View.VISIBLE);

                int icon = R.drawable.button_not_checked;
                int text = R.string.button_not_checked;
                if (mNote.isChecked()) {
                    icon = R.drawable.button_checked;
                    text = R.string.button_checked;
                }
                mNoteCheck.setEnabled(!mNote.isChecked());
                mNoteCheck.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                mNoteCheck.setText(text);
            } else {
                mNoteCheck.setVisibility(View.GONE);
            }
            // When answers are allowed, exactly one answer button shows: read if an answer exists,
            // write if not; when not allowed, both are hidden.
            mNoteDetailReadAnswer.setVisibility(mNote.allowAnswer() && mNote.hasAnswer() ? View.VISIBLE : View.GONE);
            mNoteDetailWriteAnswer.setVisibility(mNote.allowAnswer() && !mNote.hasAnswer() ? View.VISIBLE : View.GONE);
            if (mNote.allowAnswer()) {
                if (mNote.hasAnswer()) {
                    mNoteDetailReadAnswer.setVisibility(View.VISIBLE);
                    mNoteDetailWriteAnswer.setVisibility(View.GONE);
                } else {
                    mNoteDetailReadAnswer.setVisibility(View.GONE);
                    mNoteDetailWriteAnswer.setVisibility(View.VISIBLE);
                }
            }else {
                mNoteDetailWriteAnswer.setVisibility(View.GONE);
                mNoteDetailReadAnswer.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(mNote.getTitle())) {
                mNoteTitle.setVisibility(View.GONE);
            } else {
                mNoteTitle.setVisibility(View.VISIBLE);
                mNoteTitle.setText(mNote.getTitle());
            }

            if (TextUtils.isEmpty(mNote.getContent())) {
                mNoteContent.setVisibility(View.GONE);
            } else {
                mNoteContent.setVisibility(View.VISIBLE);
                mNoteContent.setText(mNote.getContent());
            }

            // Attachments use INVISIBLE rather than GONE so they keep their place in the layout.
            // They are also disabled, because their click handlers read mNote fields without
            // checking them.
            if (TextUtils.isEmpty(mNote.getImage())) {
                mImageAttachment.setVisibility(View.INVISIBLE);
                mImageAttachment.setEnabled(false);
            } else {
                mImageAttachment.setVisibility(View.VISIBLE);
                mImageAttachment.setEnabled(true);
            }

            if (mNote.hasPdfAttached()) {
                mPdfAttachment.setVisibility(View.VISIBLE);
                mPdfAttachment.setEnabled(true);
            } else {
                mPdfAttachment.setVisibility(View.INVISIBLE);
                mPdfAttachment.setEnabled(false);
            }

            if (TextUtils.isEmpty(mNote.getLink())) {
                mNoteLink.setVisibility(View.INVISIBLE);
                mNoteLink.setEnabled(false);
            } else {
                mNoteLink.setVisibility(View.VISIBLE);
                mNoteLink.setEnabled(true);
            }

            if (TextUtils.isEmpty(mNote.getDate())) {
                mNoteDate.setVisibility(View.GONE);
            } else {
                mNoteDate.setVisibility(View.VISIBLE);
                // The stored date is in year-month-day form and is shown as week day, month and
                // year.
                String date = DateUtil.convertDate(mNote.getDate(), DateUtil.DateType.YEAR_MONTH_DAY, DateUtil.DateType.WEEK_DAY_MONTH_YEAR);
                mNoteDate.setText(date);
            }

            if (TextUtils.isEmpty(mNote.getEmployee())) {
                mEmployee.setVisibility(View.GONE);
            } else {
                mEmployee.setVisibility(View.VISIBLE);
                mEmployee.setText(mNote.getEmployee());
            }

            if (TextUtils.isEmpty(mNote.getDepartment())) {
                mDepartment.setVisibility(View.GONE);
            } else {
                mDepartment.setVisibility(View.VISIBLE);
                mDepartment.setText(mNote.getDepartment());
            }
        }
    }

    @OnClick(R.id.note_detail_check)
    public void checkNote() {
        // The outcome comes back in onNoteChecked or onNoteCheckError; the button is only enabled
        // for a note that still needs checking.
        new CheckNoteApi().checkNote(this, mStudentId, mNoteId);
    }

    @OnClick(R.id.note_detail_back)
    public void goBack() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.note_detail_attachment_link)
    public void openBrowser() {
        ContactUtil.openWebsite(getActivity(), mNote.getLink());
    }

    @OnClick(R.id.note_detail_attachment_pdf)
    public void openPdfAttachment() {
        // From Android 10 the download goes ahead with no storage permission. Below that, the
        // dispatcher checks or requests the permission and calls downloadPdf only once it is
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Permission is no longer required for downloads.
            downloadPdf();
        } else {
            NoteDetailFragmentPermissionsDispatcher.downloadPdfWithPermissionCheck(this);
        }
    }

    @OnClick(R.id.note_detail_attachment_image)
    public void showImageAttachment() {
        Intent i = new Intent(getActivity(), ImageViewerActivity.class);
        i.putExtra(NoteDetailFragment.SCHOOL_ID_PARAM, mSchoolId);
        i.putExtra(ImageViewerActivity.ATTACHMENT_FILE_NAME_KEY, mNote.getImage());
        startActivity(i);
    }

    /**
     * One handler serves both answer buttons. It passes the note, the answer (null when none
     * exists) and the student id, and waits for a result under ANSWER_RQ.
     */
    @OnClick({R.id.note_detail_write_answer, R.id.note_detail_read_answer})
    public void onClickReadAnswer() {
        Intent intent = new Intent(getActivity(), NoteAnswerActivity.class);
        intent.putExtra(NoteAnswerActivity.NOTE_KEY, mNote);
        intent.putExtra(NoteAnswerActivity.ANSWER_KEY, mNoteAnswer);
        intent.putExtra(NoteAnswerActivity.STUDENT_ID_KEY, mStudentId);
        startActivityForResult(intent, ANSWER_RQ);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The note is reloaded only when the answer screen returns OK and reports that an answer
        // was sent, so the read and write buttons swap. With RESULT_OK the data intent is expected
        // to be non-null.
        if (requestCode == ANSWER_RQ && resultCode == Activity.RESULT_OK) {
            boolean reload = data.getBooleanExtra(NoteAnswerActivity.HAS_SEND_ANSWER, false);

            if (reload) loadNote();
        }
    }

    /**
     * Package-private so the permission dispatcher can call it. The URL is built from the school
     * id and the PDF name, and the same name is given to DownloadUtil as the file name.
     */
    void downloadPdf() {
        TalroTixToast.show(R.string.download_started);
        String url = NetworkApi.RequestApi.PDF_URL.getPath(mSchoolId, mNote.getPdf());

        mDownloadUtil.downloadFile(url,
                mNote.getPdf(),
                true);
    }

    /**
     * Called by the dispatcher when the system says a rationale should be shown. Allow lets the
     * request ask for the permission; Deny cancels it, which ends in onStorageDenied.
     */
    public void showRationalForStorage(final PermissionRequest request) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.permission_storage_message)
                .setPositiveButton(R.string.button_allow, (dialog, button) -> request.proceed())
                .setNegativeButton(R.string.button_deny, (dialog, button) -> request.cancel())
                .show();
    }

    /**
     * Called by the dispatcher after a plain refusal, or when the rationale dialog is declined.
     */
    public void onStorageDenied() {
        TalroTixToast.show(R.string.permission_denied);
    }

    /**
     * Called by the dispatcher after a refusal when the system says no rationale should be shown.
     */
    public void onStorageNeverAskAgain() {
        TalroTixToast.show(R.string.permission_storage_never_ask_again);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding the result is what lets the dispatcher finish a request it started, either
        // downloading or reporting the refusal.
        NoteDetailFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so a download that finishes while the
        // fragment is stopped gives no toast.
        getActivity().registerReceiver(mOnDownloadCompleteReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    @Override
    public void onStop() {

        // Any exception from unregistering, such as the receiver not being registered, is printed
        // and ignored so super.onStop still runs.
        try {
            getActivity().unregisterReceiver(mOnDownloadCompleteReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Toasts for any completed download ID carried by the broadcast; -1 is the default when the
     * extra is absent and gives no toast.
     */
    BroadcastReceiver mOnDownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long reference = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (-1 != reference) {
                TalroTixToast.show(R.string.download_finished);
            }
        }
    };

    @Override
    public void onNoteDetailReceived(DetailedNoteInfo detailedNoteInfo) {
        if (!isAdded()) return;
        mDialog.dismiss();
        // Both note and answer are replaced on every load, so a reload after sending an answer
        // picks up the new answer.
        mNote = detailedNoteInfo.getDetailedNote();
        mNoteAnswer = detailedNoteInfo.getNoteAnswer();
        // Categories are optional in the reply and go to the host only when present, before the
        // views are refilled.
        if (detailedNoteInfo.getCategories() != null) {
            mListener.onCategoriesReceived(mStudentId, detailedNoteInfo.getCategories());
        }
        populateViews();
    }

    @Override
    public void onNoteDetailError(ServerError serverError) {
        if (!isAdded()) return;
        // The dialog is dismissed first, then the retry prompt opens and the error is handed to
        // the shared handler.
        mDialog.dismiss();
        showRetryAlert();
        NetworkErrorHandler.handleError(getActivity(), serverError);
    }

    private void showRetryAlert() {
        // The prompt has only a retry button; tapping it clears mRetryDialog and starts a new load
        // with the progress dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.dialog_connection_problem_title));
        builder.setMessage(getString(R.string.dialog_connection_problem_message));
        builder.setPositiveButton(getString(R.string.dialog_retry),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mRetryDialog = null;
                        loadNote();
                    }
                }
        );
        mRetryDialog = builder.create();
        mRetryDialog.show();
    }

    @Override
    public void onNoteChecked() {
        if (!isAdded()) return;
        // Reloading after the check brings a fresh note, so the button changes to its disabled
        // checked state.
        TalroTixToast.show(getString(R.string.checked_note));
        loadNote();
    }

    @Override
    public void onNoteCheckError(ServerError serverError) {
        if (!isAdded()) return;
        // On failure only the error is reported; the button stays enabled, so the user can try
        // again.
        NetworkErrorHandler.handleError(getActivity(), serverError);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding drops the references to views that no longer exist. Open dialogs are dismissed
        // because they belong to the closing view's window.
        unbinder.unbind();
        if (mDialog != null) mDialog.dismiss();
        if (mRetryDialog != null) mRetryDialog.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each value is saved only when present, matching the containsKey checks in onCreate.
        if (mNote != null) outState.putParcelable(DETAILED_NOTE_KEY, mNote);
        if (mNoteAnswer != null) outState.putParcelable(NOTE_ANSWER_KEY, mNoteAnswer);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails fast when the host does not implement the listener. The dialog is
            // built here so it exists before onCreateView can call loadNote.
            mListener = (OnNoteDetailListener) activity;
            mDialog = new TalroTixDialog(activity);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnNoteListListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the host reference; callbacks that still arrive are stopped by their isAdded
        // checks.
        mListener = null;
        if (mDialog != null) mDialog.dismiss();
    }
}
