/*
 * Wraps the session manager, so callers disconnect every session with one resetSessions call.
 */
package com.server.auditor.ssh.client.interactors.session

import com.valmenex.termius.libtermius.wrappers.SessionManager

/**
 * Drops the sessions opened under the previous login, so none outlives a re-login.
 */
class SessionHelper(private val sessionManager: SessionManager) {

    fun resetSessions() {
        sessionManager.disconnectAllSessions()
    }
}
