/*
 * Keeps an ordered list of screen codes and tells the host which one to show. The host is passed
 * into each call rather than held, so a host that is made again can simply be passed to the next
 * call. The push and replace calls change the list and then show its new top, while goBack and
 * showMainScreen call closeScreen when there is nothing left to show.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

/** The screens shown in one host as a stack, the first screen at its bottom. */
class ViewStackNavigator<V : ViewStackNavigator.Host> {

    interface Host {
        fun showScreen(screen: ScreenCode)
        fun closeScreen()
    }

    private val stack = ArrayList<ScreenCode>()

    fun pushScreen(view: V, screen: ScreenCode) {
        stack.add(screen)
        view.showScreen(screen)
    }

    fun replaceTop(view: V, screen: ScreenCode) {
        if (stack.isNotEmpty()) stack.removeAt(stack.lastIndex)
        pushScreen(view, screen)
    }

    fun replaceStack(view: V, screen: ScreenCode) {
        stack.clear()
        pushScreen(view, screen)
    }

    /** Shows the top screen again, as for a host made again; false while none was shown. */
    fun showPrevious(view: V): Boolean {
        val top = stack.lastOrNull() ?: return false
        view.showScreen(top)
        return true
    }

    fun showChildScreen(view: V) {
        showPrevious(view)
    }

    /** Back to the first screen; from the first screen itself, the host closes. */
    fun showMainScreen(view: V) {
        // Also closes the host when the list is empty.
        if (stack.size <= 1) view.closeScreen() else resetToMain(view)
    }

    fun resetToMain(view: V) {
        while (stack.size > 1) stack.removeAt(stack.lastIndex)
        showPrevious(view)
    }

    /**
     * From [MainScreen, ConfirmScreen, SettingsScreen], goBack leaves [MainScreen, ConfirmScreen]
     * and shows ConfirmScreen; from [MainScreen], it empties the list and closes the host.
     */
    fun goBack(view: V) {
        if (stack.isNotEmpty()) stack.removeAt(stack.lastIndex)
        if (!showPrevious(view)) view.closeScreen()
    }
}
