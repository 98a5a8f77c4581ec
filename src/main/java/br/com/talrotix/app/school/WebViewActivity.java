/*
 * Opens a full-screen web view on the path of the request API passed in, built with the stored
 * access token and shown under the given title. startActivity packs the title resource and the
 * Serializable API value into the intent, and onCreate reads them back.
 */
package br.com.talrotix.app.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.talrotix.app.domain.model.Credential;
import br.com.talrotix.app.domain.provider.CredentialProvider;
import br.com.talrotix.app.network.NetworkApi.RequestApi;

/**
 * Shows a school module's web page, opened with the stored access token.
 */
public class WebViewActivity extends AppCompatActivity {

    private static final String TITLE_KEY = "title";
    private static final String REQUEST_API_KEY = "request_api";

    public static void startActivity(Context context, int titleRes, RequestApi requestApi) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE_KEY, titleRes);
        intent.putExtra(REQUEST_API_KEY, requestApi);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links load inside this view instead of being handed to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        setTitle(getIntent().getIntExtra(TITLE_KEY, 0));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        RequestApi requestApi = (RequestApi) getIntent().getSerializableExtra(REQUEST_API_KEY);
        Credential credential = CredentialProvider.getUserCredential();
        // Without a stored credential, the path is built with an empty token rather than failing.
        webView.loadUrl(requestApi.getPath(credential != null ? credential.getAccessToken() : ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow closes this screen, which returns to whatever opened it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
