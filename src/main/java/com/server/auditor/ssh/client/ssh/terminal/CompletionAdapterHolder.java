/*
 * Shows the completion model's match options in the platform array adapter. The adapter keeps the
 * list passed in, so changes the model makes show after refresh. Each row bolds the first
 * inputLength characters of the option's text. Taps reach onItemClick from the popup in
 * TerminalActivity and go on to the listener.
 */
package com.server.auditor.ssh.client.ssh.terminal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import terminal.emulator.core.completion.MatchOption;

/**
 * The rows of the terminal screen's completion popup, one per option of the round, with the typed
 * part of each option in bold. A tap on a row goes to the round's click listener.
 */
public class CompletionAdapterHolder extends ArrayAdapter<MatchOption> {

    public interface OnCompletionItemClickListener {
        void onItemClick(int position);
    }

    private OnCompletionItemClickListener clickListener;
    /**
     * How many characters the user has typed. Set it before refresh so the bold part matches the
     * new options.
     */
    private int inputLength;

    public CompletionAdapterHolder(Context context, List<MatchOption> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    public void setClickListener(OnCompletionItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setInputLength(int inputLength) {
        this.inputLength = inputLength;
    }

    /**
     * Call after the shared list has been changed outside the adapter, since the adapter is not
     * told of those changes on its own.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Package-private, so the popup can route taps here. With no listener set, a tap is dropped.
     */
    void onItemClick(int position) {
        if (clickListener != null) {
            clickListener.onItemClick(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The simple_list_item_1 layout is a single TextView, which is why the cast holds.
        TextView row = (TextView) super.getView(position, convertView, parent);
        SpannableString text = new SpannableString(getItem(position).toString());
        // The bold span is clamped to the text. With inputLength 5 and the option "ls", only
        // characters 0..2 are bold; with 0, nothing is.
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, Math.min(inputLength, text.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        row.setText(text);
        return row;
    }
}
