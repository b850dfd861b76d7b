/*
 * The fields start blank and false and are plain mutable vars with no checks, so any holder may
 * overwrite them.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

/** What was typed into the migration's screens, kept while the screens are made again. */
class StateData {
    var password: String = ""
    var code: String = ""
    var passwordIsStrengthEnough: Boolean = false
}
