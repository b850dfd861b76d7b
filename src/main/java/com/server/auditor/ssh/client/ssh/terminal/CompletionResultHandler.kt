/*
 * Listens to a completion engine and mirrors its results into the activity's shared completion
 * model, adapter and popup, posting all UI work onto a TerminalView's message queue. A non-empty
 * result fills the model, installs a click listener bound to the typed input, marks the terminal
 * screen with the result and shows the popup. An empty result counts as a dismissal: it reports
 * analytics if the popup was showing, resets the accept fields and clears the model, popup and
 * screen mark. Clicking an item writes text to the session and then resets the engine.
 */
package com.server.auditor.ssh.client.ssh.terminal

import com.valmenex.terminal.view.TerminalView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.database.adapters.CompletionDBAdapter
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.ssh.terminal.CompletionAdapterHolder
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import com.server.auditor.ssh.client.widget.ScrollableViewPager
import org.apache.commons.lang3.ArrayUtils
import terminal.emulator.core.Key
import terminal.emulator.core.KeyCodes
import terminal.emulator.core.completion.CompletionEngine
import terminal.emulator.core.completion.CompletionResultBundle
import terminal.emulator.core.completion.MatchOption

class CompletionResultHandler(
    private val activity: TerminalActivity,
    private val pageFragment: TerminalPageFragment
) : CompletionEngine.Listener {

    /**
     * These three fields record the last accepted completion for analytics. They stay "no" and
     * null until a click accepts a non-snippet option, and each dismissal resets them.
     */
    private var acceptState = "no"
    private var matchLength: Int? = null
    private var selectedPosition: Int? = null

    override fun onCompletionResult(resultBundle: CompletionResultBundle) {
        if (resultBundle.completionList.isNotEmpty()) {
            val adapter = activity.pagerAdapter
            // Results are posted to the view of the pager's current fragment, which may not be
            // pageFragment; if any lookup in this chain yields null, the result is dropped.
            val viewPager = activity.findViewById<ScrollableViewPager>(ViewIds.terminal_view_pager)
            val currentTerminalFragment = adapter.getFragment(viewPager.currentItem)
            currentTerminalFragment?.view?.findViewById<TerminalView>(ViewIds.terminalView)?.post(createResultsRunnable(resultBundle))
        } else {
            onCompletionDismiss()
        }
    }

    override fun onCompletionDismiss() {
        if (activity.isFinishing)
            return
        // Only dismissals of a visible popup are reported, so clearing with nothing shown sends no
        // analytics.
        if (activity.completionPopup.isShowing) {
            AnalyticsTracker.getInstance().trackAutocomplete(acceptState, matchLength, selectedPosition)
        }

        resetState()

        val view = pageFragment.view?.findViewById<TerminalView>(R.id.terminalView)
        view?.post(ClearCompletionRunnable(view))
    }

    private fun resetState() {
        acceptState = "no"
        matchLength = null
        selectedPosition = null
    }

    private fun createOptionListener(input: String): CompletionAdapterHolder.OnCompletionItemClickListener {
        return CompletionItemClickListener(input)
    }

    private fun createResultsRunnable(completionResult: CompletionResultBundle): Runnable {
        return CompletionResultsRunnable(completionResult)
    }

    private inner class CompletionResultsRunnable(private val resultBundle: CompletionResultBundle) : Runnable {

        override fun run() {
            val options: List<MatchOption> = resultBundle.completionList
            val input: String = resultBundle.input

            // Clearing before adding replaces the previous options instead of appending to them.
            activity.completionModel.items.clear()
            activity.completionModel.items.addAll(options)

            val adapter = activity.completionAdapter
            // The listener captures this bundle's input, so clicks compute their text against what
            // was typed when these results arrived.
            adapter.setClickListener(createOptionListener(input))

            pageFragment.requireView().findViewById<TerminalView>(ViewIds.terminalView).terminalSession?.screen?.setCompletionResult(resultBundle)
            pageFragment.requireView().findViewById<TerminalView>(ViewIds.terminalView).postInvalidate()

            activity.completionAdapter.setInputLength(input.length)
            activity.completionAdapter.refresh()

            // The popup is given the option count and anchored to the terminal view.
            activity.completionPopup.show(options.size, pageFragment.requireView().findViewById<TerminalView>(ViewIds.terminalView))
        }
    }

    private inner class ClearCompletionRunnable(private val view: TerminalView) : Runnable {

        override fun run() {
            activity.completionModel.items.clear()
            activity.completionAdapter.refresh()

            activity.completionPopup.hide()

            // Passing null removes the completion mark from the screen, and the invalidate makes
            // the view redraw without it.
            view.terminalSession?.screen?.setCompletionResult(null)
            view.postInvalidate()
        }
    }


    private inner class CompletionItemClickListener(private val input: String) : CompletionAdapterHolder.OnCompletionItemClickListener {

        override fun onItemClick(position: Int) {
            val completionDBAdapter = SAFactory.getInstance().completionDBAdapter
            val matchOption = activity.completionAdapter.getItem(position)
            if (!matchOption.isSnippet) {
                val str = matchOption.toString()
                // The option's text is written only if it begins with the input. For example,
                // input "gi" and option "git" write "t " (the rest plus a space). Otherwise
                // nothing is written and the accept fields stay unchanged, but the usage count is
                // still raised.
                val expressionStartIndex = str.indexOf(input)

                if (0 == expressionStartIndex) {
                    val expression = str.substring(expressionStartIndex + input.length, str.length) + " "
                    pageFragment.requireView().findViewById<TerminalView>(ViewIds.terminalView).terminalSession?.write(expression.toCharArray())
                    acceptState = "yes"
                    matchLength = input.length
                    selectedPosition = position
                }

                val completionUsageUpdater = CompletionUsageUpdater(matchOption, completionDBAdapter)
                // The database update runs on a new background thread, apart from the UI thread.
                Thread(completionUsageUpdater).start()
            } else {
                val snippetDBAdapter = SAFactory.getInstance().snippetDbAdapter
                val expressionId = matchOption.snippetId
                val snippet = snippetDBAdapter.getItemByLocalId(expressionId) as SnippetDBModel
                // A snippet replaces the typed text: one backspace sequence per input character,
                // then the snippet expression plus a space, all in a single write. For input "ls",
                // that is two backspace sequences followed by the expression.
                val backSpaceCode = KeyCodes.toChars(Key.Key_BackSpace)
                // Erase the typed input before inserting the snippet expression
                var backSpaces = charArrayOf()
                for (i in 0 until input.length) {
                    backSpaces = ArrayUtils.addAll(backSpaces, *backSpaceCode)
                }
                val expression = snippet.expression + " "
                backSpaces = ArrayUtils.addAll(backSpaces, *expression.toCharArray())
                pageFragment.requireView().findViewById<TerminalView>(ViewIds.terminalView).terminalSession?.write(backSpaces)
            }
            // The engine is reset after both branches, so the next keystroke starts a fresh
            // completion.
            pageFragment.requireView().findViewById<TerminalView>(ViewIds.terminalView).terminalSession?.completionEngine?.reset()
        }


        // Increments the stored use counter of the chosen completion
        private inner class CompletionUsageUpdater(private val matchOption: MatchOption, private val adapter: CompletionDBAdapter) : Runnable {

            override fun run() {
                val optionID = matchOption.id
                // Options without an id are not counted.
                if (matchOption.id != null) {
                    val option = adapter.getItemById(optionID)
                    if (option != null) {
                        // Raises the counter, stamps the current time and writes the row back
                        // under the same id.
                        option.useCounter++
                        option.updated = System.currentTimeMillis()
                        adapter.editItemById(optionID, option.toContentValues())
                    }
                }
            }
        }
    }
}
