/*
 * Shows a web page in a WebView inside a fragment, with a loading screen and a network error
 * screen. A ViewModel serves as the presenter: onViewCreated passes it this fragment and the page
 * address, and the ProductBoardView methods are the calls it can make back. Each of those methods
 * puts its view changes inside launchWhenStarted.
 */
package com.server.auditor.ssh.client.help

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.github.clans.fab.FloatingActionMenu
import com.pnikosis.materialishprogress.ProgressWheel
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.interfaces.ProductBoardHost

class ProductBoardWebViewFragment :
    Fragment(R.layout.product_board_layout),
    ProductBoardHost,
    ProductBoardPresenter.ProductBoardView {

    private var presenter: ProductBoardPresenter? = null

    override fun getTitleResId(): Int = R.string.helpdesk_web_view_title

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val defaultWebViewAddress = getString(R.string.helpdesk_link_unauthorized_feature_request)
        // The default link is used when the key is missing or holds null; the empty string is used
        // only when the fragment has no arguments at all.
        val productBoardAddress = arguments?.getString("productBoardAddress", defaultWebViewAddress) ?: ""

        // Because the provider is scoped to this fragment, the same ViewModel survives a
        // configuration change, and setup is called again with each newly created view.
        val viewModel: ProductBoardPresenter = ViewModelProvider(this).get(ProductBoardViewModel::class.java)
        presenter = viewModel
        viewModel.setup(this, productBoardAddress)
    }

    override fun showProductBoardPage() {
        // launchWhenStarted holds the block until the lifecycle reaches STARTED, so a call made
        // while the fragment is stopped changes the views only after it starts again.
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<ConstraintLayout>(ViewIds.loading_layout).visibility = View.GONE
            requireView().findViewById<WebView>(ViewIds.product_board_web_view).visibility = View.VISIBLE
        }
    }

    override fun runLoadingAnimation() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<ProgressWheel>(ViewIds.progress_wheel).spin()
        }
    }

    override fun initWebView(webClient: WebViewClient) {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<WebView>(ViewIds.product_board_web_view).webViewClient = webClient
            requireView().findViewById<WebView>(ViewIds.product_board_web_view).settings.apply {
                javaScriptEnabled = true
            }
        }
    }

    override fun startLoadingPage(address: String) {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<WebView>(ViewIds.product_board_web_view).loadUrl(address)
        }
    }

    override fun showNetworkErrorPage() {
        lifecycleScope.launchWhenStarted {
            // The page is replaced with the helpdesk empty URL before the error layout is shown.
            requireView().findViewById<WebView>(ViewIds.product_board_web_view).loadUrl(getString(R.string.helpdesk_empty_url))
            requireView().findViewById<ConstraintLayout>(ViewIds.loading_layout).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(ViewIds.network_error_layout).visibility = View.VISIBLE
        }
    }

    override fun hidePlusButton() {
        lifecycleScope.launchWhenStarted {
            // The menu lives in the activity, so the safe calls make this a no-op when there is no
            // activity or no such menu.
            activity?.findViewById<FloatingActionMenu>(R.id.floating_action_menu)?.apply {
                close(false)
                hideMenuButton(false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
