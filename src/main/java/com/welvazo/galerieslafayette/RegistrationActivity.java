/*
 * Runs the registration dialog in a WebView and turns its outcome into an activity result. The
 * page URL carries the app key and, when present, the "card_data" extra as the qrdata parameter.
 * When a loaded page's title starts with "Result:", the rest of the title is exchanged for a user
 * token on a background task, which then finishes the activity and passes card_data back. The
 * result stays RESULT_CANCELED unless that exchange succeeds.
 */
package com.welvazo.galerieslafayette;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvazo.paymentapi.AppsApi;
import com.welvazo.paymentapi.AppsApiException;
import com.welvazo.paymentapi.model.AuthExchangeResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistrationActivity extends ActionBarActivity {

    /**
     * Kept from the intent so the background task can return it in the result intent.
     */
    private String cardData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first so that leaving by the back button, or any path that never completes the
        // exchange, reports cancellation.
        setResult(RESULT_CANCELED);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_PROGRESS);

        setContentView(R.layout.webview);

        String baseUrl = getResources().getString(R.string.base_url);
        String url = baseUrl + "/v3gl/dialog.register?app_id=" + AppsApi.getSharedClient().getAppKey() + "&style=glweb";

        if(getIntent().hasExtra("card_data")) {
            cardData = getIntent().getStringExtra("card_data");
            // Uri.encode escapes characters such as & and = so the card data stays a single query
            // parameter.
            url += "&qrdata=" + Uri.encode(cardData);
        }

        WebView myWebView = (WebView) findViewById(R.id.webview);
        myWebView.loadUrl(url);

        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished (WebView view, String url) {
                super.onPageFinished(view, url);

                String title = view.getTitle();
                System.out.println(title);
                // For example, the title "Result:abc123" passes this check, and group(1) below
                // yields "abc123".
                if(title != null && title.startsWith("Result:")) {
                    // Success
                    Pattern pattern = Pattern.compile("Result:(.*)");
                    Matcher matcher = pattern.matcher(title);

                    if(matcher.find()) {
                        // Starts a new exchange for each page load whose title qualifies; the code
                        // passed is whatever follows the prefix, possibly empty.
                        new GetUserTokenTask().execute(new String[]{matcher.group(1)});
                    }
                }
            }
        });

        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // WebView reports progress from 0 to 100, while the window progress bar spans 0 to
                // 10000, so 50 becomes 5000.
                RegistrationActivity.this.setSupportProgress(progress * 100);
            }
        });
    }

    /**
     * Runs the token exchange off the main thread, then finishes with RESULT_OK, or with
     * RESULT_CANCELED when the exchange fails or is refused.
     */
    protected class GetUserTokenTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                AuthExchangeResult result = AppsApi.getSharedClient().getAuthExchange(params[0]);
                // A non-zero error code counts as refusal; the token is stored only on success.
                if (result.getError() != 0)
                    return false;
                AppsApi.getSharedClient().setUserToken(result.getToken());
            } catch (AppsApiException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            Intent returnIntent = new Intent();
            if(cardData != null) {
                returnIntent.putExtra("card_data", cardData);
            }
            // On failure the RESULT_CANCELED set in onCreate stands and returnIntent is dropped.
            if (result)
                setResult(RESULT_OK, returnIntent);
            finish();
        }
    }
}
