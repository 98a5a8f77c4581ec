/*
 * Sends the device's Firebase messaging token to the server, using a boolean in private
 * SharedPreferences to remember whether that still needs doing. registerToken runs on a background
 * thread and may set the flag first. When the flag is set and a user is logged in, it fetches the
 * token and hands it to FcmApi. FcmApi calls back here: success clears the flag, and failure sets
 * it again so a later registerToken call retries.
 */
package br.com.talrotix.app.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.domain.provider.CredentialProvider;
import br.com.talrotix.app.network.api.FcmApi;
import br.com.talrotix.app.util.TalroTixApplication;
import br.com.talrotix.app.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

public class FcmRegisterManager implements FcmApi.OnFcmRegisterListener {

    private static final String TAG = "FCM_KN";
    /**
     * The flag defaults to true when absent, so a fresh install or cleared preferences registers
     * on the first call.
     */
    private static final String SHOULD_REGISTER_TOKEN = "should_register_token_v1";
    private static final String FCM_PREFERENCES = "fcm_preferences";
    private static FcmRegisterManager instance;

    private FcmRegisterManager() {
    }

    public static FcmRegisterManager getInstance() {
        if (instance == null) {
            instance = new FcmRegisterManager();
        }
        return instance;
    }

    private SharedPreferences getFcmSharedPreferences() {
        return TalroTixApplication.getContext().getSharedPreferences(FCM_PREFERENCES, Context.MODE_PRIVATE);
    }

    public void registerToken(final boolean forceMode) {

        //Transforms this method in async execution
        AsyncTask.execute(() -> {
            if (forceMode) {
                Log.d(TAG, "Forcing new token registration");
                // Setting the flag first makes the check below pass; apply() updates the in-memory
                // preferences at once, so the read that follows already sees true.
                scheduleTokenRegistration();
            }
            // Without a logged-in user nothing is sent, and the flag stays set, so a call made
            // after login still registers.
            if (shouldRegisterToken() && CredentialProvider.isUserLogged()) {
                FirebaseMessaging.getInstance().getToken()
                        .addOnSuccessListener(this::sendTokenToApi)
                        .addOnFailureListener((e) -> {
                            Log.d(TAG, "Could not getToken");
                            Log.logException(e);
                        });
            } else {
                Log.d(TAG, "Not registering new token shouldRegister: " + shouldRegisterToken() + " userLoggedIn: " + CredentialProvider.isUserLogged());
            }
        });
    }

    private void sendTokenToApi(final String newToken) {
        Log.d(TAG, "Sending Token to Api");
        final FcmApi fcmApi = new FcmApi();
        // Passing this as the listener routes the server's answer to onTokenRegistrationSuccess or
        // onTokenRegistrationError.
        fcmApi.sendTokenToServer(this, newToken);
    }

    private boolean shouldRegisterToken() {
        final SharedPreferences sharedPreferences = getFcmSharedPreferences();
        return sharedPreferences.getBoolean(SHOULD_REGISTER_TOKEN, true);
    }

    public void scheduleTokenRegistration() {
        final SharedPreferences sharedPreferences = getFcmSharedPreferences();
        sharedPreferences.edit()
                .putBoolean(SHOULD_REGISTER_TOKEN, true)
                .apply();
    }

    @Override
    public void onTokenRegistrationSuccess() {
        Log.d(TAG, "FCM registered successfully");
        setTokenRegistered();
    }

    private void setTokenRegistered() {
        final SharedPreferences sharedPreferences = getFcmSharedPreferences();
        sharedPreferences.edit()
                .putBoolean(SHOULD_REGISTER_TOKEN, false)
                .apply();
    }

    @Override
    public void onTokenRegistrationError(final ServerError error) {
        Log.d(TAG, "Error while registering Gcm: " + error.getErrorType()
                .getErrorMessage());
        scheduleTokenRegistration();
    }

    /**
     * Clearing the file drops the flag, which then reads as its default of true.
     */
    public void deleteFcmPreferences() {
        getFcmSharedPreferences().edit()
                .clear()
                .apply();
    }
}
