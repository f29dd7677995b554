/*
 * Shows a web page inside the app. The "link" extra is loaded into a WebView with JavaScript on,
 * the "name" extra becomes the title, and links followed in the page stay in this WebView. Back
 * first steps through the page history before leaving the activity.
 */
package com.prirorio.allsocialplatforms.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.prirorio.allsocialplatforms.R;

public class WebViewActivity extends AppCompatActivity {

    private String link;
    private WebView mywebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        link = getIntent().getStringExtra("link");
        setTitle(getIntent().getStringExtra("name"));

        mywebview = findViewById(R.id.webView);
        mywebview.getSettings().setJavaScriptEnabled(true);
        mywebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the clicked address itself instead of
                // handing it to another app.
                return false;
            }
        });
        mywebview.loadUrl(link);
    }

    @Override
    public void onBackPressed() {
        // When no page history is left, back closes the activity as usual.
        if (mywebview != null && mywebview.canGoBack())
            mywebview.goBack();
        else
            super.onBackPressed();
    }
}
