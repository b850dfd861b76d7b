/*
 * Drives one product board load in a fixed order: the plus button hides, the loading animation
 * starts, a web client is installed, and only then does the load begin, so the client sees every
 * callback of that load.
 */
package com.server.auditor.ssh.client.help;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.ViewModel;

/**
 * Loads the product board: the page shows once it has finished loading, and a failed load of the
 * page itself shows the network error layout instead.
 */
public class ProductBoardViewModel extends ViewModel implements ProductBoardPresenter {

    @Override
    public void setup(final ProductBoardView view, String address) {
        view.hidePlusButton();
        view.runLoadingAnimation();
        view.initWebView(new WebViewClient() {
            // Stays true once a main-frame error is seen, so the finish callback that follows an
            // error cannot cover the error layout with the page.
            private boolean failed;

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                // Failures of subresources such as images or scripts are ignored.
                if (request.isForMainFrame()) {
                    failed = true;
                    view.showNetworkErrorPage();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                if (!failed) {
                    view.showProductBoardPage();
                }
            }
        });
        view.startLoadingPage(address);
    }
}
