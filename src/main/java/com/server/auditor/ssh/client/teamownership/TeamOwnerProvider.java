/*
 * Tells whether the team-owner flag stored in the preferences store is set. The flag is read on
 * every call rather than cached, so it always reflects the latest stored value.
 */
package com.server.auditor.ssh.client.teamownership;

import com.server.auditor.ssh.client.app.TermiusPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class TeamOwnerProvider {

    private final TermiusPreferences insensitiveKeyValueRepository;

    public TeamOwnerProvider(TermiusPreferences insensitiveKeyValueRepository) {
        Intrinsics.checkNotNullParameter(insensitiveKeyValueRepository, "insensitiveKeyValueRepository");
        this.insensitiveKeyValueRepository = insensitiveKeyValueRepository;
    }

    /**
     * Reads the flag directly. A missing flag reads as false.
     */
    public final boolean isTeamOwner() {
        return insensitiveKeyValueRepository.getBoolean("key_is_team_owner", false);
    }
}
