/*
 * Signs the user in and moves on to the main screen. A tap on login checks that both fields are
 * filled, shows the progress dialog and calls LoginApi. A valid credential is stored through
 * CredentialProvider; school info is then loaded, and only if that succeeds does MainActivity
 * start and this screen finish. When launched with the AUTH_ERROR_KEY extra set to true, the
 * activity deletes the stored credential on its first resume. The other buttons open the
 * forgot-password screen or the about page.
 */
package br.com.talrotix.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.Credential;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.domain.provider.CredentialProvider;
import br.com.talrotix.app.domain.provider.SchoolProvider;
import br.com.talrotix.app.navigation.MainActivity;
import br.com.talrotix.app.network.NetworkErrorHandler;
import br.com.talrotix.app.network.api.LoginApi;
import br.com.talrotix.app.util.TalroTixApplication;
import br.com.talrotix.app.util.TalroTixDialog;
import br.com.talrotix.app.util.TalroTixToast;
import br.com.talrotix.app.util.Log;
import br.com.talrotix.app.util.contact.ContactUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class LoginActivity extends AppCompatActivity implements LoginApi.OnLoginResponseListener {

    private static final String TAG = "Login";
    /**
     * Intent extra name. Callers set it to true so that the stored credential is deleted when this
     * screen resumes.
     */
    public static String AUTH_ERROR_KEY = "oauth_error";

    @BindView(R.id.login_user)
    EditText mUser;

    @BindView(R.id.login_password)
    EditText mPassword;

    private TalroTixDialog mDialog;

    /**
     * Read from the launching intent in onCreate and false when the extra is absent.
     */
    private boolean mIsAuthError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ButterKnife.bind(this);

        mDialog = new TalroTixDialog(this);

        mIsAuthError = getIntent().getBooleanExtra(AUTH_ERROR_KEY, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs once: the flag is cleared, so a credential stored after a later login is kept if
        // the activity resumes before moving on.
        if (mIsAuthError) {
            CredentialProvider.deleteCredential();
            mIsAuthError = false;
        }
    }

    /**
     * If loading fails, the dialog closes and the user stays on this screen with the credential
     * already stored; this method shows no message.
     */
    private void loadSchoolInfoAndProceed() {
        Log.d(TAG, "Loading school info");

        mDialog.show();

        // Only the success callback moves on to MainActivity.
        TalroTixApplication.loadSchoolInfo(new SchoolProvider.OnSchoolProviderListener() {
            @Override
            public void onSchoolLoadedSuccessfully() {
                Log.d(TAG, "School loaded successfully");
                mDialog.dismiss();
                proceedToMain();
            }

            @Override
            public void onSchoolNotLoaded(ServerError error) {
                Log.d(TAG, "School not loaded successfully");
                mDialog.dismiss();
            }
        });
    }

    private void proceedToMain() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing takes the login screen off the back stack, so pressing back in MainActivity
        // does not return here.
        finish();
    }

    @OnClick(R.id.login_button)
    public void performLogin() {
        String username = mUser.getText().toString();
        String password = mPassword.getText().toString();

        // TextUtils.isEmpty treats null and "" the same, so an empty user name or an empty
        // password blocks the request.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            TalroTixToast.show(getString(R.string.no_login_credentials));

        } else {
            mDialog.show();
            new LoginApi().login(this, username, password);
        }
    }

    @OnClick(R.id.login_forgot_password)
    public void forgotPassword() {
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    @OnClick(R.id.login_about)
    public void onClickAbout() {
        ContactUtil.openWebsite(this, getString(R.string.about_url));
    }

    @Override
    public void onLoginResponse(Credential credential) {
        // Closed before the branch because the success path shows it again while school info
        // loads.
        mDialog.dismiss();

        // A null credential and one whose isValid returns false both end in the generic error
        // toast.
        if (credential != null && credential.isValid()) {
            // Stored before loading school info, so the credential is already in place when that
            // load runs.
            CredentialProvider.updateUserCredential(credential);

            loadSchoolInfoAndProceed();

        } else {
            TalroTixToast.show(getString(R.string.error_generic));
        }
    }

    @Override
    public void onLoginError(ServerError error) {
        mDialog.dismiss();
        NetworkErrorHandler.handleError(this, error);
    }

    @Override
    protected void onStop() {
        // Closes the progress dialog when the screen stops, so it does not stay open while the
        // screen is hidden.
        mDialog.dismiss();
        super.onStop();
    }
}
