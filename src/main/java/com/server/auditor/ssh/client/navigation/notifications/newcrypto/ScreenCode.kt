/*
 * Each code is stored by name in fragment arguments and parsed back with valueOf, so renaming a
 * constant breaks arguments that are already saved.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

/** The screens of the migration, as the host shows them. */
enum class ScreenCode {
    MainScreen,
    ConfirmScreen,
    ChildScreen,
    SettingsScreen,
    PasswordScreen,
    DetailScreen,
    ActionScreen,
    OopsErrorScreen,
    OfflineErrorScreen
}
