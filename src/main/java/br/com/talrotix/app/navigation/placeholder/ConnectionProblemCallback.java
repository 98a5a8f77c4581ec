/*
 * Declares a single no-argument callback for reporting a connection problem.
 */
package br.com.talrotix.app.navigation.placeholder;

public interface ConnectionProblemCallback {
    void onConnectionProblem();
}
