/*
 * Shows a PIN entry screen with a ten-digit keypad, a backspace key, six dot and underline pairs,
 * a prompt, an error line and a master-password button. Key presses go to an activity-scoped
 * presenter as integer codes, and the presenter drives the screen back through the UnlockCallbacks
 * methods. Each callback wraps its view change in launchWhenStarted, so updates sent while the
 * fragment is stopped wait until it starts again. The view arrays are filled in onViewCreated, and
 * the callbacks depend on them.
 */
package com.server.auditor.ssh.client.pincode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.app.TermiusStorage

class PinCodeFragment : Fragment(), PinPresenter.UnlockCallbacks {

    /**
     * Assigned in onViewCreated from the activity-scoped view model; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pinPresenter: PinPresenter
    /**
     * Holds the digit buttons in the order 1 through 9 then 0, so an array index is not the digit
     * it sends.
     */
    private lateinit var buttons: Array<Button>
    /**
     * Dots and underlines are paired by index, and the dot update methods act only while both
     * arrays have the same size.
     */
    private lateinit var dots: Array<ImageView>
    private lateinit var underlines: Array<View>

    private fun initButtons() {
        buttons = arrayOf(
                requireView().findViewById(ViewIds.buttonNumPin1),
                requireView().findViewById(ViewIds.buttonNumPin2),
                requireView().findViewById(ViewIds.buttonNumPin3),
                requireView().findViewById(ViewIds.buttonNumPin4),
                requireView().findViewById(ViewIds.buttonNumPin5),
                requireView().findViewById(ViewIds.buttonNumPin6),
                requireView().findViewById(ViewIds.buttonNumPin7),
                requireView().findViewById(ViewIds.buttonNumPin8),
                requireView().findViewById(ViewIds.buttonNumPin9),
                requireView().findViewById(ViewIds.buttonNumPin0)
        )
    }

    private fun setupButtonListeners() {
        // One shared listener maps the clicked view's id to a code. Digits pass their own value
        // and backspace passes -1, so pressing 7 calls onPinLengthChanged(7). Ids not listed in
        // the when do nothing.
        val listener = View.OnClickListener { v ->
            when (v.id) {
                R.id.buttonNumPin1 -> {
                    pinPresenter.onPinLengthChanged(1)
                }

                R.id.buttonNumPin2 -> {
                    pinPresenter.onPinLengthChanged(2)
                }

                R.id.buttonNumPin3 -> {
                    pinPresenter.onPinLengthChanged(3)
                }

                R.id.buttonNumPin4 -> {
                    pinPresenter.onPinLengthChanged(4)
                }

                R.id.buttonNumPin5 -> {
                    pinPresenter.onPinLengthChanged(5)
                }

                R.id.buttonNumPin6 -> {
                    pinPresenter.onPinLengthChanged(6)
                }

                R.id.buttonNumPin7 -> {
                    pinPresenter.onPinLengthChanged(7)
                }

                R.id.buttonNumPin8 -> {
                    pinPresenter.onPinLengthChanged(8)
                }

                R.id.buttonNumPin9 -> {
                    pinPresenter.onPinLengthChanged(9)
                }

                R.id.buttonNumPin0 -> {
                    pinPresenter.onPinLengthChanged(0)
                }

                // Backspace is passed as -1
                R.id.buttonBackSpace -> {
                    pinPresenter.onPinLengthChanged(-1)
                }
            }
        }
        // The buttons array holds only the ten digits, so backspace gets the same listener in a
        // separate call below.
        for (button in buttons) {
            button.setOnClickListener(listener)
        }
        requireView().findViewById<ImageButton>(ViewIds.buttonBackSpace).setOnClickListener(listener)
    }

    private fun initDots() {
        dots = arrayOf(
                requireView().findViewById(ViewIds.imageDot1),
                requireView().findViewById(ViewIds.imageDot2),
                requireView().findViewById(ViewIds.imageDot3),
                requireView().findViewById(ViewIds.imageDot4),
                requireView().findViewById(ViewIds.imageDot5),
                requireView().findViewById(ViewIds.imageDot6)
        )
    }

    private fun initUnderlines() {
        underlines = arrayOf(
                requireView().findViewById(ViewIds.dotUnderline1),
                requireView().findViewById(ViewIds.dotUnderline2),
                requireView().findViewById(ViewIds.dotUnderline3),
                requireView().findViewById(ViewIds.dotUnderline4),
                requireView().findViewById(ViewIds.dotUnderline5),
                requireView().findViewById(ViewIds.dotUnderline6)
        )
    }

    override fun showEnterOldPinCodeDescription() {
        // launchWhenStarted holds this block until the fragment's lifecycle is at least STARTED.
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<TextView>(ViewIds.textInPinScreen).setText(R.string.ssh_pin_code_enter_passcode_title)
        }
    }

    override fun showConfirmPinCodeDescription() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<TextView>(ViewIds.textInPinScreen).setText(R.string.ssh_pin_code_enter_passcode_title)
        }
    }


    override fun showError(message: String) {
        lifecycleScope.launchWhenStarted {
            val errorTextView = requireView().findViewById<AppCompatTextView>(ViewIds.error_text)
            // Setting the text and then making the view visible means the message is already in
            // place when the error line appears.
            errorTextView.text = message
            errorTextView.visibility = View.VISIBLE
        }
    }

    override fun hideError() {
        lifecycleScope.launchWhenStarted {
            val errorTextView = requireView().findViewById<AppCompatTextView>(ViewIds.error_text)
            // INVISIBLE keeps the error line's space in the layout, so the screen does not shift
            // as errors come and go.
            errorTextView.visibility = View.INVISIBLE
        }
    }

    override fun updateDotState(attamptes: Int, isFirst: Boolean) {
        lifecycleScope.launchWhenStarted {
            // Out-of-range indexes are dropped. With six dots, attamptes = 6 returns without any
            // change.
            if (attamptes >= dots.size || dots.size != underlines.size) return@launchWhenStarted

            // When isFirst is true, the slot is filled. When it is false, the dot is blanked with
            // INVISIBLE but its underline stays, so the slot still shows as empty.
            if (isFirst) {
                dots[attamptes].visibility = View.VISIBLE
                underlines[attamptes].visibility = View.VISIBLE
            } else {
                dots[attamptes].visibility = View.INVISIBLE
                underlines[attamptes].visibility = View.VISIBLE
            }
        }
    }

    override fun updateMasterPasswordButtonVisibility(value: Boolean) {
        lifecycleScope.launchWhenStarted {
            if (value) {
                // The click listener is attached each time the button is shown. Pressing it calls
                // onPinCleared on the presenter.
                requireView().findViewById<MaterialButton>(ViewIds.unlock_with_master_password).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        pinPresenter.onPinCleared()
                    }
                }
            } else {
                requireView().findViewById<MaterialButton>(ViewIds.unlock_with_master_password).visibility = View.INVISIBLE
            }
        }
    }

    override fun enablePinButtons() {
        lifecycleScope.launchWhenStarted {
            // The keypad card is shown before its keys are enabled. disablePinButtons does the
            // reverse: it disables the keys first and then hides the card.
            requireView().findViewById<CardView>(ViewIds.numpad_view_group).visibility = View.VISIBLE
            for (button in buttons) {
                button.isEnabled = true
            }
            requireView().findViewById<ImageButton>(ViewIds.buttonBackSpace).isEnabled = true
        }
    }

    override fun showSetNewPinCodeDescription() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<TextView>(ViewIds.textInPinScreen).setText(R.string.set_new_code)
        }
    }

    override fun showRepeatPinCodeDescription() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<TextView>(ViewIds.textInPinScreen).setText(R.string.repeat_code)
        }
    }

    override fun disablePinButtons() {
        lifecycleScope.launchWhenStarted {
            for (button in buttons) {
                button.isEnabled = false
            }
            requireView().findViewById<ImageButton>(ViewIds.buttonBackSpace).isEnabled = false
            requireView().findViewById<CardView>(ViewIds.numpad_view_group).visibility = View.INVISIBLE
        }
    }

    override fun updateDotVisibility(attamptes: Int, isFirst: Boolean) {
        lifecycleScope.launchWhenStarted {
            if (attamptes >= dots.size || dots.size != underlines.size) return@launchWhenStarted

            // Unlike updateDotState, a false isFirst removes both the dot and the underline with
            // GONE. This takes the slot out of the layout, so the row shrinks.
            if (isFirst) {
                dots[attamptes].visibility = View.VISIBLE
                underlines[attamptes].visibility = View.VISIBLE
            } else {
                dots[attamptes].visibility = View.GONE
                underlines[attamptes].visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TermiusStorage.getInstance().keyValueStorage
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.pin_code_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arrays are filled before the listeners are set, since setupButtonListeners iterates
        // over buttons. The listener reads pinPresenter only at click time, so assigning it
        // afterwards still works.
        initButtons()
        initDots()
        initUnderlines()
        setupButtonListeners()

        // Scoping to the activity means the same PinViewModel instance survives configuration
        // changes and is shared with the activity's other fragments. The cast requires
        // PinViewModel to implement PinPresenter.
        pinPresenter = ViewModelProvider(requireActivity()).get(PinViewModel::class.java) as PinPresenter
        // The fragment registers itself on every view creation, so the presenter's callbacks reach
        // the fragment again after it is recreated.
        pinPresenter.setUnlockCallbacks(this)
    }

}
