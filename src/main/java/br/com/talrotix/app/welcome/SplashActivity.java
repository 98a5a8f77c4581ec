package br.com.talrotix.app.welcome;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.domain.provider.CredentialProvider;
import br.com.talrotix.app.domain.provider.SchoolProvider;
import br.com.talrotix.app.login.LoginActivity;
import br.com.talrotix.app.navigation.MainActivity;
import br.com.talrotix.app.network.NetworkErrorHandler;
import br.com.talrotix.app.util.TalroTixApplication;

/**
 * Launcher: a logged user goes to the main screen once the school is loaded, anyone else to the
 * login screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!CredentialProvider.isUserLogged()) {
            // An expired row would keep its old time under the next login's token.
            CredentialProvider.deleteCredential();
            proceedTo(LoginActivity.class);
            return;
        }

        // The main screen opens only after the school has loaded.
        TalroTixApplication.loadSchoolInfo(new SchoolProvider.OnSchoolProviderListener() {
            @Override
            public void onSchoolLoadedSuccessfully() {
                proceedTo(MainActivity.class);
            }

            @Override
            public void onSchoolNotLoaded(ServerError error) {
                // A token error opens the login screen itself; any other failure goes there too.
                NetworkErrorHandler.handleError(SplashActivity.this, error);
                // A null error carries no login hint, so it also goes to the login screen.
                if (error == null || !error.shouldLoginAgain()) {
                    proceedTo(LoginActivity.class);
                } else {
                    finish();
                }
            }
        });
    }

    private void proceedTo(Class<?> activity) {
        // Finishing means back never returns to the splash screen.
        startActivity(new Intent(this, activity));
        finish();
    }
}
