package br.com.talrotix.app.domain.model;

/**
 * Text message the server returns for the user to read, filled by SimpleServerMessageAdapter.
 */
public class SimpleServerMessage {

    /**
     * It has no Gson annotations, so only the adapter fills it.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
