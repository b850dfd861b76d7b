/*
 * Lets the user build a four-key shortcut from a grid of keys, shows the chosen keys in four
 * slots, and stores the combination. The first callback given to the key adapter appends a command
 * and fills the next slot. Backspace clears the last slot, and the save button's opacity shows
 * whether all four are set. Saving adds a model through the shortcuts database adapter and flags
 * an activity-scoped view model. The dialog then closes by dismissing on tablets or popping the
 * back stack elsewhere. setupKeys runs in onViewCreated before the slot array is built, and
 * onResume reloads the grid.
 */
package com.server.auditor.ssh.client.shortcuts

import android.app.Dialog
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.ShortcutsTrainDBModel
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextView
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextViewStyler
import com.server.auditor.ssh.client.components.GridLayoutManagerComponent

class CreateShortcutDialog : DialogFragment() {
    /**
     * Chosen commands in slot order; its size is also the index of the next empty slot, so slot i
     * shows commands[i].
     */
    private val commands = ArrayList<String>(4)
    private val shortcutsTrainDBAdapter = SAFactory.getInstance().shortcutsTrainDBAdapter
    private lateinit var createShortcutsViewModel: CreateShortcutsViewModel
    private lateinit var keysRecyclerAdapter: ShortcutAdapter
    private lateinit var gridLayoutManagerComponent: GridLayoutManagerComponent
    /**
     * Filled in onViewCreated only after setupKeys, so adapter callbacks that index it must not
     * run before then.
     */
    private lateinit var editKeys: Array<KeyTextView>
    /**
     * Latest key-description toast; it is cancelled before any new toast so they do not stack.
     */
    private var toast: Toast? = null

    /**
     * True only when exactly four commands are held and none is empty; it gates both saving and
     * the save button's full opacity.
     */
    private fun hasAllKeys(): Boolean {
        if (commands.size != 4) return false
        for (command in commands)
            if (TextUtils.isEmpty(command))
                return false
        return true
    }

    /**
     * Tablets close with dismiss, other devices pop the parent fragment manager's back stack,
     * matching the fitsSystemWindows split in onCreateView.
     */
    private fun dismissOrPop() {
        if (resources.getBoolean(R.bool.isTablet)) {
            dismiss()
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    private fun setupKeys() {
        keysRecyclerAdapter = ShortcutAdapter(
                { command ->
                    toast?.cancel()
                    // A duplicate command leaves the list unchanged and shows a message; a fifth
                    // distinct command is silently ignored.
                    if (!commands.contains(command)) {
                        if (commands.size < 4) {
                            commands.add(command)
                            // After the add, size - 1 is the new command's slot: with two commands
                            // held, the third goes to editKeys[2] and is labelled with position 3.
                            KeyTextViewStyler.applyTheme("Non Terminal Light", editKeys[commands.size - 1])
                            KeyTextViewStyler.applyKey("Non Terminal Light", editKeys[commands.size - 1], command, commands.size, true)
                        }
                    } else {
                        Toast.makeText(activity, R.string.shortcut_already_in_group, Toast.LENGTH_SHORT).show()
                    }
                    updateSaveButtonAlpha()
                },
                { v, description ->
                    toast?.cancel()
                    // Second callback: shows the key's description in a toast placed above the
                    // view that triggered it.
                    toast = Toast.makeText(v.context, description, Toast.LENGTH_SHORT)
                    val activity = activity
                    if (activity != null && toast != null) {
                        val window = activity.window

                        positionToast(toast!!, v, window)
                    }
                    toast?.show()
                },
                { _ ->
                    activity?.let {
                        OnboardingActivity.startForResult(
                                it,
                                116
                        )
                    }
                }
        )
        // Shortcuts are loaded before the adapter is attached to the grid.
        keysRecyclerAdapter.reloadShortcuts()
        val keysRecycler: RecyclerView = requireView().findViewById(ViewIds.grid_view_keys)
        keysRecycler.adapter = keysRecyclerAdapter
    }

    // Places the toast centered just above the given view
    private fun positionToast(toast: Toast, view: View, window: Window) {
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)

        val viewLocation = IntArray(2)
        view.getLocationInWindow(viewLocation)

        // Makes the position relative to the visible display frame: a view at window x=300 with a
        // frame left of 0 gives viewLeft 300.
        val viewLeft = viewLocation[0] - rect.left
        val viewTop = viewLocation[1] - rect.top

        val metrics = DisplayMetrics()
        window.windowManager.defaultDisplay.getMetrics(metrics)

        // UNSPECIFIED lets the toast view measure at its natural size, so its width and height can
        // be used for centering.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.UNSPECIFIED)
        toast.view.measure(widthSpec, heightSpec)
        val toastWidth = toast.view.measuredWidth
        val toastHeight = toast.view.measuredHeight

        // Example: viewLeft 300, view width 100, toast width 160 gives x = 300 + (100 - 160) / 2 =
        // 270; viewTop 500, toast height 60, density 2 gives y = 500 - 60 - 20 = 420, a 10dp gap.
        toast.setGravity(Gravity.START or Gravity.TOP,
                viewLeft + (view.width - toastWidth) / 2,
                (viewTop - toastHeight - 10 * metrics.density).toInt())
    }

    private fun saveShortcut(): Boolean {
        if (!hasAllKeys())
            return false
        // The new shortcut is ordered before all existing ones
        val order = shortcutsTrainDBAdapter.minOrder - 100.0
        val model = ShortcutsTrainDBModel(commands.toTypedArray(), order)
        shortcutsTrainDBAdapter.add(model)
        // Observers of the activity-scoped view model learn that a shortcut was added.
        createShortcutsViewModel.shortcutsCreate.value = true
        return true
    }

    /**
     * Half opacity only signals an incomplete shortcut; the button stays clickable and shows an
     * error toast instead.
     */
    private fun updateSaveButtonAlpha() {
        if (hasAllKeys()) {
            requireView().findViewById<ImageView>(ViewIds.save).alpha = 1.0f
        } else {
            requireView().findViewById<ImageView>(ViewIds.save).alpha = 0.5f
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Drops the title bar so the custom layout fills the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val v: View = inflater.inflate(R.layout.create_shortcuts_dialog_fullscreen, container, false)
        if (resources.getBoolean(R.bool.isTablet)) {
            v.fitsSystemWindows = false
        } else {
            v.fitsSystemWindows = true
        }
        return v
    }

    override fun onDestroyView() {
        // Releases the grid layout component attached in onViewCreated before the view goes away.
        gridLayoutManagerComponent.detach()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reloading and notifying refreshes the grid with any shortcut changes made while the
        // fragment was paused.
        keysRecyclerAdapter.reloadShortcuts()
        keysRecyclerAdapter.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        // A full-screen window with a transparent background, padded from dimension resources, so
        // only the layout's own content is drawn inside the margins.
        dialog?.window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val padH = resources.getDimension(R.dimen.create_shortcut_dialog_paddings).toInt()
            val padT = resources.getDimension(R.dimen.create_shortcut_dialog_padding_top).toInt()
            it.decorView.setPadding(padH, padT, padH, padH)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = activity
        if (activity != null) {
            // Scoped to the host activity, so whatever else reads this view model sees
            // shortcutsCreate.
            createShortcutsViewModel = ViewModelProvider(activity).get(CreateShortcutsViewModel::class.java)
        }

        setupKeys()

        editKeys = arrayOf(
                requireView().findViewById<KeyTextView>(ViewIds.key_edit1),
                requireView().findViewById<KeyTextView>(ViewIds.key_edit2),
                requireView().findViewById<KeyTextView>(ViewIds.key_edit3),
                requireView().findViewById<KeyTextView>(ViewIds.key_edit4)
        )

        // Every slot starts empty.
        for (editKey in editKeys)
            editKey.setState(KeyTextView.KeyState.Initial)

        val backspace = view.findViewById<View>(R.id.key_backspace) as TextView
        KeyTextViewStyler.applyTheme("Non Terminal Light", backspace)
        // A stored theme of 0 picks the black backspace icon; any other value picks the light one.
        if (TermiusStorage.getInstance().theme == 0)
            KeyTextViewStyler.setIcon(backspace, R.drawable.ic_backspace_black)
        else
            KeyTextViewStyler.setIcon(backspace, R.drawable.ic_backspace_light)

        backspace.setOnClickListener {
            // Clears the last filled slot, passing its 1-based position and false, then drops the
            // last command; nothing happens when no command is held.
            if (commands.size > 0) {
                KeyTextViewStyler.applyTheme("Non Terminal Light", editKeys[commands.size - 1])
                KeyTextViewStyler.applyKey("Non Terminal Light", editKeys[commands.size - 1], "", commands.size, false)
                commands.removeAt(commands.size - 1)
                updateSaveButtonAlpha()
            }
        }

        val cancelButton = view.findViewById<View>(R.id.cancel)
        cancelButton?.setOnClickListener { dismissOrPop() }

        // Closes only when all four keys are set; otherwise an error toast is shown and the dialog
        // stays open.
        requireView().findViewById<ImageView>(ViewIds.save).setOnClickListener {
            if (saveShortcut())
                dismissOrPop()
            else
                Toast.makeText(context, R.string.shortcuts_edit_empty_error_toast, Toast.LENGTH_SHORT).show()
        }
        updateSaveButtonAlpha()

        gridLayoutManagerComponent = GridLayoutManagerComponent().also {
            val hostActivity = activity
            val gridView = requireView().findViewById<RecyclerView>(ViewIds.grid_view_keys)
            val requiredActivity = requireActivity()
            // Attaches the component to the key grid with the column width from resources.
            it.attach(hostActivity, gridView, requiredActivity.resources.getDimensionPixelSize(R.dimen.key_column_width))
        }
    }
}
