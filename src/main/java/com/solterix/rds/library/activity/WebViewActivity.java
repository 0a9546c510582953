/*
 * Shows a URL in a WebView inside a layout chosen by the caller. onCreate takes the URL and layout
 * id from saved state or the launching intent, inflates the layout, finds the WebView and
 * ProgressBar by tag, and shows the progress bar. onStart enables JavaScript and loads the URL,
 * and the client hides the bar once the page is visible or finished; if the view or URL is
 * missing, the activity finishes. onSaveInstanceState writes both values back under the same keys
 * onCreate reads.
 */
package com.solterix.rds.library.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class WebViewActivity extends RdsActivity {

    private String urlToOpen;
    private int layoutId;
    private WebView infoWebView;
    ProgressBar mainProgressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Saved state takes priority after recreation; it uses the same keys as the intent extras.
        if (savedInstanceState != null) {

            urlToOpen = savedInstanceState.getString("urlToOpen");
            layoutId = savedInstanceState.getInt("resLayoutId");
        }
        else {
            urlToOpen = getIntent().getStringExtra("urlToOpen");
            // The default of 0 means no layout: nothing is inflated, infoWebView stays null, and
            // onStart then finishes the activity.
            layoutId = getIntent().getIntExtra("resLayoutId",0);
        }

        if (layoutId != 0) {
            setContentView(layoutId);
            View contentView = findViewById(android.R.id.content).getRootView();
            // Views are found by tag, not id, so a supplied layout must tag its views
            // "infoWebView" and "mainProgressbar".
            infoWebView = (WebView) contentView.findViewWithTag("infoWebView");
            mainProgressbar = (ProgressBar) contentView.findViewWithTag("mainProgressbar");
        }
        // mostra il progressbar per i dati
        if (mainProgressbar != null)
            mainProgressbar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {

        super.onStart();
        if (infoWebView != null && urlToOpen != null) {
            WebSettings settings = infoWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            // onStart runs every time the activity becomes visible, so returning to it reloads the
            // URL.
            infoWebView.loadUrl(urlToOpen);
            infoWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d("WebviewActivity", "onPageFinished");
                    if (mainProgressbar != null)
                        mainProgressbar.setVisibility(View.GONE);
                }

                // indica che la web view è visibile
                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    // onPageCommitVisible is only called from API 23 on; onPageFinished also hides
                    // the bar on older versions.
                    super.onPageCommitVisible(view, url);
                    if (mainProgressbar != null)
                        mainProgressbar.setVisibility(View.GONE);
                    Log.d("WebviewActivity", "onPageCommitVisible");
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                    Log.d("WebviewActivity", "onLoadResource");
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.d("WebviewActivity", "onPageStarted");

                }
            });
        }
        else {
            Log.d("WebviewActivity","url o web view nulla");
            // Finishes when the layout gave no WebView or no URL was supplied.
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Uses the same keys onCreate reads back from savedInstanceState.
        outState.putString("urlToOpen",urlToOpen);
        outState.putInt("resLayoutId",layoutId);
        super.onSaveInstanceState(outState);
    }
}
