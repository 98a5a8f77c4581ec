/*
 * Keeps the user's credential as a single stored Credential record. Reads take the first record
 * found, and updates overwrite that record in place. A user counts as logged in only while that
 * record exists and reports itself valid.
 */
package br.com.talrotix.app.domain.provider;

import br.com.talrotix.app.domain.model.Credential;
import br.com.talrotix.app.util.Log;

import java.util.Iterator;

/**
 * This class is responsible to store user credential.
 */

public class CredentialProvider {

    private static final String TAG = "CredentialProvider";

    public static Credential getUserCredential() {
        // With no stored record this returns null, which isUserLogged treats as logged out.
        final Iterator<Credential> iterator = Credential.findAll(Credential.class);
        if (iterator.hasNext()) {
            return iterator.next();
        }
        return null;
    }

    public static boolean isUserLogged() {
        final Credential userCredential = getUserCredential();
        return userCredential != null && userCredential.isValid();
    }

    public static void deleteCredential() {
        Credential.deleteAll(Credential.class);
    }

    public static void updateUserCredential(final Credential credential) {
        Log.d(TAG, "Updating user credentials");
        final Credential userCredential = getUserCredential();
        // Copying the four token fields onto the stored record, rather than saving the new one,
        // keeps a single record for getUserCredential to find.
        if (userCredential == null) {
            credential.saveCredentials();
        } else {
            userCredential.setAccessToken(credential.getAccessToken());
            userCredential.setExpiresIn(credential.getExpiresIn());
            userCredential.setScope(credential.getScope());
            userCredential.setTokenType(credential.getTokenType());
            userCredential.saveCredentials();
        }
    }
}
