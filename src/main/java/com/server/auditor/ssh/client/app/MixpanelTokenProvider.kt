package com.server.auditor.ssh.client.app

/**
 * Supplies the Mixpanel project token that analytics sends to. The main screen compares it with
 * the tracker's current token and hands it on when they differ.
 */
object MixpanelTokenProvider {
    // The token AvoTracker starts a non-release (dev) build with.
    val mixpanelToken: String = "YOUR_MIXPANEL_DEV_TOKEN"
}
