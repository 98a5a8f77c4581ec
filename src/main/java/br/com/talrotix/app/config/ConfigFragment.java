package br.com.talrotix.app.config;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkErrorHandler;
import br.com.talrotix.app.network.api.ConfigApi;
import br.com.talrotix.app.network.api.LoginApi;
import br.com.talrotix.app.util.TalroTixApplication;
import br.com.talrotix.app.util.TalroTixDialog;
import br.com.talrotix.app.util.TalroTixToast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

/**
 * Settings screen: changes the password, logs out or closes the host activity, and receives the
 * result of the password change.
 */
public class ConfigFragment extends Fragment implements ConfigApi.OnConfigChangeListener {

    @BindView(R.id.config_password)
    EditText mPassword;
    @BindView(R.id.config_password_confirm)
    EditText mPasswordConfirm;
    private TalroTixDialog mDialog;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config, container, false);
        // The returned Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Validation runs before any request, so a short or mismatched password never reaches the
     * server.
     */
    @OnClick(R.id.config_change_password)
    public void changePassword() {
        String password = mPassword.getText().toString();
        String passwordConfirmation = mPasswordConfirm.getText().toString();
        // Validations
        if (password.length() < 5) {
            // password must have at least 5 characters
            TalroTixToast.show(getString(R.string.invalid_password_length));
            return;
        }
        if (!password.equals(passwordConfirmation)) {
            // both passwords must be the same
            TalroTixToast.show(getString(R.string.invalid_password_not_the_same));
            return;
        }

        // Change password
        ConfigApi connector = new ConfigApi();
        // The result arrives later through onPasswordChanged or onPasswordChangedError, and both
        // dismiss the dialog shown next.
        connector.changePassword(this, password);
        // mDialog is created in onAttach, so this handler relies on the fragment being attached.
        mDialog.show();
    }

    @OnClick(R.id.config_logout)
    public void logout() {
        LoginApi connector = new LoginApi();
        connector.logout();
        // The local logout runs before the activity finishes.
        getActivity().finish();
    }

    @OnClick(R.id.config_exit)
    public void exit() {
        getActivity().finish();
    }

    @Override
    public void onPasswordChanged() {
        // Dismissing first keeps the dialog from staying on screen behind the toast or the error
        // handling. The reply can come after the fragment left its activity, so the toast and the
        // error handling use the application's context.
        mDialog.dismiss();
        TalroTixToast.show(R.string.password_changed);
    }

    @Override
    public void onPasswordChangedError(ServerError error) {
        mDialog.dismiss();
        // Error display is left to the shared handler.
        NetworkErrorHandler.handleError(TalroTixApplication.getContext(), error);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here clears the view fields and click listeners, so the fragment holds no
        // views after they are destroyed. The dialog goes with them, so a later reply does not
        // dismiss it from a window that is already gone.
        unbinder.unbind();
        mDialog.dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The dialog is built from the attached activity and reused for every password change.
        mDialog = new TalroTixDialog(activity);
    }
}
