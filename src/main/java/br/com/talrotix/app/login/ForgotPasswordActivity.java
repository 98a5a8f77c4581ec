/*
 * Lets the user ask for a password reminder by email. A tap on the send button reads the bound
 * email field and rejects an empty value with a toast. Otherwise it shows the progress dialog and
 * calls PasswordApi with this activity as the listener. Either callback closes the dialog, then
 * shows the server's message or passes the error to NetworkErrorHandler.
 */
package br.com.talrotix.app.login;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.domain.model.SimpleServerMessage;
import br.com.talrotix.app.network.NetworkErrorHandler;
import br.com.talrotix.app.network.api.PasswordApi;
import br.com.talrotix.app.util.TalroTixDialog;
import br.com.talrotix.app.util.TalroTixToast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class ForgotPasswordActivity  extends AppCompatActivity implements PasswordApi.OnPasswordRememberListener {

    @BindView(R.id.forgot_password_email)
    EditText mEmail;

    /**
     * Created in onCreate after binding. It is shown once before each request and closed in both
     * callbacks, so each show is matched by one dismiss.
     */
    private TalroTixDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        ButterKnife.bind(this);

        mDialog = new TalroTixDialog(this);
    }

    @OnClick(R.id.forgot_password_send)
    public void sendForgotPasswordRequest() {
        String email = mEmail.getText().toString();

        // Only a zero-length string is rejected; text made only of spaces, such as " ", is sent as
        // it is.
        if (email.isEmpty()) {
            TalroTixToast.show(getString(R.string.should_write_email));
            return;
        }

        mDialog.show();
        new PasswordApi().rememberPassword(this, email);
    }

    @Override
    public void onSuccess(SimpleServerMessage message) {
        mDialog.dismiss();
        TalroTixToast.show(message.getMessage());
    }

    @Override
    public void onServerError(ServerError error) {
        mDialog.dismiss();
        NetworkErrorHandler.handleError(this, error);
    }
}
