/*
 * Gives each history screen a title string resource, read through getTitleResId, and passes its
 * content view through wrapContentView unchanged.
 */
package com.server.auditor.ssh.client.history.base

import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/** A screen of the history, titled by the string its subclass names. */
abstract class BaseFragment : Fragment() {

    @StringRes
    abstract fun getTitleRes(): Int

    fun getTitleResId(): Int = getTitleRes()

    protected fun wrapContentView(view: View): View = view
}
