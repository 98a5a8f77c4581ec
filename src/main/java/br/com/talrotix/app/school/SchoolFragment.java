/*
 * Shows the current school's details, contact shortcuts, integration icons and modules, and lets
 * the user report having no student or leave the app. On every resume a progress dialog opens and
 * the application is asked to load the school info. On success the fragment reads that info from
 * the school provider, passes it to the modules view and fills its views; on failure it offers a
 * retry dialog. Two local broadcast receivers follow the lifecycle: one lives from onResume to
 * onPause and reloads quietly when a new message arrives, the other lives from onStart to onStop
 * and refreshes the GPS module status. Location permission for the GPS module goes through
 * SchoolFragmentPermissionsDispatcher, which calls back into startGpsModule or the rationale and
 * denial methods here.
 */
package br.com.talrotix.app.school;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.School;
import br.com.talrotix.app.domain.model.SchoolInfo;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.domain.provider.SchoolProvider;
import br.com.talrotix.app.gps.LocationService;
import br.com.talrotix.app.network.NetworkApi;
import br.com.talrotix.app.network.NetworkErrorHandler;
import br.com.talrotix.app.network.api.NoStudentApi;
import br.com.talrotix.app.ui.CustomizableModules;
import br.com.talrotix.app.ui.SchoolModules;
import br.com.talrotix.app.util.TalroTixApplication;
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
 * Implements the NoStudentApi listener so that notifyNoStudent can pass itself in and get the
 * reply in onNoStudentResponse or onNoStudentError.
 */
public class SchoolFragment extends Fragment implements NoStudentApi.OnNoStudentResponseListener {

    private static final String TAG = "SchoolFragment";
    /**
     * Bundle key under which onSaveInstanceState stores the parcelable school info and onCreate
     * restores it.
     */
    private static final String SCHOOL_INFO_KEY = "school_info";

    /**
     * Last loaded school info. It stays null until a load succeeds or saved state restores it, and
     * populateViews and every contact click handler read it.
     */
    private SchoolInfo mSchoolInfo;
    /**
     * Receiver for the new-message action. A new one is created on each resume and set back to
     * null on pause, so each registration is unregistered once.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Progress dialog created in onCreateView and shared by loading and the no-student request.
     * Each path that shows it reaches a dismiss on success, failure or error.
     */
    private TalroTixDialog mDialog;
    private Dialog mRetryDialog;
    /**
     * Handle returned by ButterKnife.bind; calling unbind in onDestroyView clears the bound view
     * fields and click listeners.
     */
    private Unbinder unbinder;
    @BindView(R.id.school_logo)
    ImageView mSchoolLogo;
    @BindView(R.id.school_name)
    TextView mSchoolName;
    @BindView(R.id.school_address)
    TextView mSchoolAddress;
    @BindView(R.id.school_phone)
    TextView mSchoolPhone;
    @BindView(R.id.school_cellphone)
    TextView mSchoolCellphone;
    @BindView(R.id.school_email)
    TextView mSchoolEmail;
    @BindView(R.id.school_website)
    TextView mSchoolWebsite;
    @BindView(R.id.school_info_holder)
    ViewGroup mSchoolInfoHolder;
    @BindView(R.id.school_no_student)
    ViewGroup mSchoolNoStudentHolder;
    @BindView(R.id.school_modules)
    SchoolModules mSchoolModules;
    @BindView(R.id.school_available_modules_label)
    TextView mAvailableModulesLabel;
    @BindView(R.id.sophia)
    ImageView mSophiaIcon;
    @BindView(R.id.sei)
    ImageView mSeiIcon;
    @BindView(R.id.active)
    ImageView mActiveIcon;
    @BindView(R.id.customizable_modules)
    CustomizableModules customizableModules;

    /**
     * Built once with the fragment, so the same instance is registered in onStart and unregistered
     * in onStop.
     */
    private BroadcastReceiver mGpsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: LocalBroadcast");
            // Guards against the modules field having been cleared by unbind before a broadcast is
            // handled.
            if (mSchoolModules != null) {
                mSchoolModules.updateGpsModuleStatus();
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the info kept across recreation, so click handlers have data before the reload
        // started in onResume finishes.
        if (savedInstanceState != null && savedInstanceState.containsKey(SCHOOL_INFO_KEY)) {
            mSchoolInfo = savedInstanceState.getParcelable(SCHOOL_INFO_KEY);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered first, so a GPS status broadcast sent while the modules start
        // is already caught.
        registerGpsReceiver();
        mSchoolModules.start(getFragmentManager(), getActivity());
    }

    @Override
    public void onStop() {
        // Teardown mirrors onStart in reverse: the receiver goes, then the modules stop, and super
        // runs last.
        unRegisterGpsReceiver();
        mSchoolModules.stop();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh receiver goes up on each resume, and the info is fetched again with the progress
        // dialog, so returning to the screen refetches the data.
        registerReceiver();
        loadSchoolInfo(true);
    }

    @Override
    public void onPause() {
        unRegisterReceiver();
        super.onPause();
    }

    private void registerReceiver() {
        // Local broadcast for a new message. Its handler reloads without the progress dialog so
        // the screen updates quietly.
        IntentFilter filter = new IntentFilter("br.com.talrotix.app.NEW_MESSAGE_RECEIVED");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadSchoolInfo(false);
            }
        };
        // LocalBroadcastManager keeps one instance per process, so unRegisterReceiver reaches the
        // same manager through the same call.
        LocalBroadcastManager.getInstance(TalroTixApplication.getContext()).registerReceiver(mReceiver, filter);
    }

    private void unRegisterReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(TalroTixApplication.getContext()).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Fetches school info through the application. showProgress is true for resume and retry and
     * false for the new-message broadcast. The success callback carries no data, so the result is
     * read from the school provider.
     */
    private void loadSchoolInfo(boolean showProgress) {
        if (showProgress) {
            mDialog.show();
        }
        TalroTixApplication.loadSchoolInfo(new SchoolProvider.OnSchoolProviderListener() {
            @Override
            public void onSchoolLoadedSuccessfully() {
                // A reply can arrive after the fragment left its activity; isAdded skips the view
                // work then, since the views may already be unbound.
                if (isAdded()) {
                    mDialog.dismiss();
                    mSchoolInfo = TalroTixApplication.getSchoolProvider().getSchoolInfo();
                    mSchoolModules.loadSchool(mSchoolInfo);
                    populateViews();
                }
            }

            @Override
            public void onSchoolNotLoaded(ServerError e) {
                // Dismisses the dialog even when showProgress was false, then builds the retry
                // alert, which itself does nothing unless the fragment is added.
                mDialog.dismiss();
                showRetryAlert();
            }
        });
    }

    /**
     * Builds a connection-problem alert whose retry button reloads with the progress dialog.
     */
    private void showRetryAlert() {
        if (isAdded()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.dialog_connection_problem_title));
            builder.setMessage(getString(R.string.dialog_connection_problem_message));
            builder.setPositiveButton(getString(R.string.dialog_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cleared before reloading, so a later failure creates a new alert
                            // without dismissing this one again.
                            mRetryDialog = null;
                            loadSchoolInfo(true);
                        }
                    });
            // Kept in a field so onDestroyView can dismiss it and avoid leaking a window tied to
            // the activity; an earlier one still showing is dismissed first.
            if (mRetryDialog != null) {
                mRetryDialog.dismiss();
            }
            mRetryDialog = builder.create();
            mRetryDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_school, container, false);
        // Binds the BindView fields and OnClick handlers to this layout; the returned Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // The progress dialog is tied to the current activity, so it is rebuilt each time a new
        // view is created.
        mDialog = new TalroTixDialog(getActivity());
        return view;
    }

    @SuppressWarnings("unused")
    @Override
    public void onNoStudentResponse(boolean success) {
        if (success) {
            // Both outcomes show a toast and then close the progress dialog opened by
            // notifyNoStudent. The reply can come after the fragment left its activity, so the
            // toasts and the error handling use the application's context.
            TalroTixToast.show(R.string.no_student_notification_sucess);
        } else {
            TalroTixToast.show(R.string.no_student_notification_failed);
        }
        mDialog.dismiss();
    }

    @SuppressWarnings("unused")
    @Override
    public void onNoStudentError(ServerError e) {
        // The error path closes the progress dialog and hands the error to the shared network
        // error handler.
        mDialog.dismiss();
        NetworkErrorHandler.handleError(TalroTixApplication.getContext(), e);
    }

    /**
     * Shows the no-student holder in place of the modules when the info has no students. The logo
     * is hidden when the school has no image and loaded asynchronously by Picasso when it has one.
     * Each integration icon is shown only when the school has that integration.
     */
    private void populateViews() {
        showNoStudentsHolder(!mSchoolInfo.hasStudents());

        mSchoolInfoHolder.setVisibility(mSchoolInfo == null ? View.GONE : View.VISIBLE);
        if (mSchoolInfo != null) {
            School school = mSchoolInfo.getSchool();

            if (school.getImage() == null) {
                mSchoolLogo.setVisibility(View.GONE);
            } else {
                // Set image
                String imagePath = NetworkApi.RequestApi.SCHOOL_IMAGE.getPath(school.getSchoolId(),
                        school.getImage());
                Picasso.get()
                        .load(imagePath)
                        .into(mSchoolLogo);
            }
            // Name
            mSchoolName.setText(school.getSchoolName());
            // Address
            mSchoolAddress.setText(school.getFormattedAddress());
            // Phone
            mSchoolPhone.setText(school.getPhone());
            // Cellphone
            mSchoolCellphone.setText(school.getCellPhone());
            // Email
            mSchoolEmail.setText(school.getEmail());
            // Website
            mSchoolWebsite.setText(school.getWebsite());

            // Each of the three icons follows its own flag, so a school may show none, some or all
            // of them.
            if (mSchoolInfo.getSchool().hasSophiaIntegration()) {
                mSophiaIcon.setVisibility(View.VISIBLE);
            } else {
                mSophiaIcon.setVisibility(View.GONE);
            }

            if (mSchoolInfo.getSchool().hasSeiIntegration()) {
                mSeiIcon.setVisibility(View.VISIBLE);
            } else {
                mSeiIcon.setVisibility(View.GONE);
            }

            if (mSchoolInfo.getSchool().hasActiveSoftIntegration()) {
                mActiveIcon.setVisibility(View.VISIBLE);
            } else {
                mActiveIcon.setVisibility(View.GONE);
            }

            customizableModules.setSchool(mSchoolInfo.getSchool());
        }
    }

    /**
     * When hasNoStudents is true the holder is VISIBLE, the label INVISIBLE (it keeps its space)
     * and the modules GONE. When it is false each of these flips, so a school with students shows
     * the label and modules and hides the holder.
     */
    private void showNoStudentsHolder(boolean hasNoStudents) {
        mSchoolNoStudentHolder.setVisibility(hasNoStudents ? View.VISIBLE : View.GONE);
        mAvailableModulesLabel.setVisibility(hasNoStudents ? View.INVISIBLE : View.VISIBLE);
        mSchoolModules.setVisibility(hasNoStudents ? View.GONE : View.VISIBLE);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.school_website)
    public void onWebsiteClick() {
        // Each contact handler passes the current school's value to ContactUtil, reading
        // mSchoolInfo as set by a load or a restore.
        ContactUtil.openWebsite(getActivity(), mSchoolInfo.getSchool().getWebsite());
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.school_address)
    public void onAddressClick() {
        ContactUtil.startNavigation(getActivity(), mSchoolInfo.getSchool().getFormattedAddress());
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.school_phone)
    public void onPhoneClick() {
        ContactUtil.makeCall(getActivity(), mSchoolInfo.getSchool().getPhone());
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.school_cellphone)
    public void onCellphoneClick() {
        ContactUtil.makeCall(getActivity(), mSchoolInfo.getSchool().getCellPhone());
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.school_email)
    public void onEmailClick() {
        ContactUtil.sendEmail(getActivity(), mSchoolInfo.getSchool().getEmail());
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.school_notify_no_student)
    public void notifyNoStudent() {
        // The request goes out before the dialog shows. The reply arrives in onNoStudentResponse
        // or onNoStudentError, and both of them dismiss it.
        new NoStudentApi().notifyNoStudent(this);
        mDialog.show();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.school_exit_app)
    public void exitApp() {
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbind nulls every bound view field and detaches the click listeners before the dialogs
        // are closed.
        unbinder.unbind();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mRetryDialog != null) {
            mRetryDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The info is written only once loaded. onCreate checks containsKey, so an absent key
        // leaves the field null.
        if (mSchoolInfo != null) {
            outState.putParcelable(SCHOOL_INFO_KEY, mSchoolInfo);
        }
        super.onSaveInstanceState(outState);
    }

    private void registerGpsReceiver() {
        // Receives the automatic-call update action sent for the GPS module and routes it to
        // mGpsReceiver.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mGpsReceiver, new IntentFilter(LocationService.AUTOMATIC_CALL_UPDATED));
    }

    private void unRegisterGpsReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mGpsReceiver);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.module_gps)
    public void onClickGpsModule() {
        // The dispatcher runs startGpsModule at once when location is granted, and otherwise shows
        // the rationale or requests the permissions.
        SchoolFragmentPermissionsDispatcher.startGpsModuleWithPermissionCheck(this);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.sophia)
    public void onClickedSophiaIcon() {
        // Each integration icon opens a WebViewActivity for its request entry, with a return-label
        // string for the way back.
        openSophiaWebView();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.sei)
    public void onClickedSeiIcon() {
        openSeiWebView();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.active)
    public void onClickedActiveSoftIcon() {
        openActiveSoftWebView();
    }

    private void openSophiaWebView() {
        WebViewActivity.startActivity(requireContext(), R.string.return_to_talrotix, NetworkApi.RequestApi.SOPHIA);
    }

    private void openSeiWebView() {
        WebViewActivity.startActivity(requireContext(), R.string.return_to_talrotix, NetworkApi.RequestApi.SEI);
    }

    private void openActiveSoftWebView() {
        WebViewActivity.startActivity(requireContext(), R.string.return_to_talrotix, NetworkApi.RequestApi.ACTIVE_SOFT);
    }

    /**
     * Package-private so that the dispatcher can call it once location permission is held.
     */
    void startGpsModule() {
        mSchoolModules.startGpsModule();
    }

    /**
     * Called by the dispatcher when a rationale is due. Allow calls request.proceed, which asks
     * for the permissions again; Deny calls request.cancel, which leads to onLocationDenied.
     */
    public void showRationalForLocation(final PermissionRequest request) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.permission_location_message)
                .setPositiveButton(R.string.button_allow, (dialog, which) -> request.proceed())
                .setNegativeButton(R.string.button_deny, (dialog, which) -> request.cancel())
                .show();
    }

    /**
     * Shown when location is refused but can still be asked for later.
     */
    public void onLocationDenied() {
        TalroTixToast.show(R.string.permission_denied);
    }

    /**
     * Shown when the system will no longer show the permission prompt.
     */
    public void onLocationNeverAskAgain() {
        TalroTixToast.show(R.string.permission_location_never_ask_again);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the dispatcher, which ignores request codes other than its own.
        SchoolFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
