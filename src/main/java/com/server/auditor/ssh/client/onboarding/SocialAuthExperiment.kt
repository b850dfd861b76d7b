/*
 * Reads the social_auth_experiment treatment from the split client, falling back to "control" when
 * there is no client or treatment; any other value counts as enabled.
 */
package com.server.auditor.ssh.client.onboarding

import com.server.auditor.ssh.client.app.SplitClientManager

/** The social sign-in experiment: its variant is the split treatment, "control" when off. */
object SocialAuthExperiment {
    private const val SPLIT_NAME = "social_auth_experiment"

    fun getVariant(): String = SplitClientManager.getSplitClient()?.getTreatment(SPLIT_NAME) ?: "control"

    fun isEnabled(): Boolean = getVariant() != "control"
}
