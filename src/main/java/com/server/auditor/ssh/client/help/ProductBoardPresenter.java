/*
 * Declares the contract between the product board presenter and its view. Setup takes the view and
 * the page address, and the view offers the calls that build the web view, start the load and
 * switch layouts.
 */
package com.server.auditor.ssh.client.help;

import android.webkit.WebViewClient;

/**
 * Logic of the product board page: it loads the address into the view's web view and switches
 * between the loading, page and network error layouts.
 */
public interface ProductBoardPresenter {

    interface ProductBoardView {
        void showProductBoardPage();

        void runLoadingAnimation();

        void initWebView(WebViewClient webClient);

        void startLoadingPage(String address);

        void showNetworkErrorPage();

        void hidePlusButton();
    }

    void setup(ProductBoardView view, String address);
}
