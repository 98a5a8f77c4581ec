/*
 * Holds a token response (access_token, expires_in, token_type, scope) and stores it with Sugar
 * ORM. updatedAt is not in the JSON; it records when the token was stored. save is overridden to
 * stamp updatedAt and hand the credential to CredentialProvider. saveCredentials does the actual
 * database write.
 */
package br.com.talrotix.app.domain.model;

import br.com.talrotix.app.domain.provider.CredentialProvider;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.util.Date;

public class Credential extends SugarRecord<Credential> {

    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("expires_in")
    @Expose
    private int expiresIn;
    @SerializedName("token_type")
    @Expose
    private String tokenType;
    @Expose
    private String scope;

    private Date updatedAt;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    /**
     * A missing updatedAt makes updated equal to now, so diff is 0. Example: a token stored 3600
     * seconds ago with expiresIn 3600 gives diff 3600, which counts as expired.
     */
    public boolean isTokenExpired() {
        long now = new Date().getTime();
        long updated = updatedAt == null ? now : updatedAt.getTime();
        long diff = (now - updated) / 1000;
        return diff >= expiresIn;
    }

    @Override
    public void save() {
        // Update the value of updatedAt
        updatedAt = new Date();

        // Update the stored user credential
        CredentialProvider.updateUserCredential(this);
    }

    /**
     * Unlike save, this keeps an existing updatedAt, so saving again does not reset the token's
     * age. Only a credential that was never stamped gets the current time before super.save writes
     * it.
     */
    public void saveCredentials() {
        if (updatedAt == null) {
            updatedAt = new Date();
        }
        super.save();
    }

    @Override
    public String toString() {
        String format = "accessToken=%s expiresIn=%s tokenType=%s";
        return String.format(format, accessToken, expiresIn, tokenType);
    }

    /**
     * Needs a non-null, non-empty token that has not expired.
     */
    public boolean isValid() {
        return accessToken != null && !accessToken.isEmpty() && !isTokenExpired();
    }
}
