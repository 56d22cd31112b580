/* Stand-in for the FinestWebView in-app browser (not served): a Dialog holding a WebView that loads the url. */
package com.thefinestartist.finestwebview;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FinestWebView {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public void show(String url) {
            WebView webView = new WebView(context);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
            Dialog dialog = new Dialog(context);
            dialog.setContentView(webView);
            dialog.show();
        }
    }
}
