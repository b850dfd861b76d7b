package com.server.auditor.ssh.client.teamownership;

import com.server.auditor.ssh.client.app.TermiusPreferences;

import kotlin.w.d;
import kotlin.w.j.a.b;
import kotlin.y.d.l;

public final class TeamOwnerProvider {

    private final TermiusPreferences insensitiveKeyValueRepository;

    public TeamOwnerProvider(TermiusPreferences insensitiveKeyValueRepository) {
        l.e(insensitiveKeyValueRepository, "insensitiveKeyValueRepository");
        this.insensitiveKeyValueRepository = insensitiveKeyValueRepository;
    }

    /**
     * Has a suspending signature, but reads the flag directly and never suspends. A missing flag
     * reads as false.
     */
    public final Object isTeamOwner(d<? super Boolean> continuation) {
        return b.a(insensitiveKeyValueRepository.getBoolean("key_is_team_owner", false));
    }
}
