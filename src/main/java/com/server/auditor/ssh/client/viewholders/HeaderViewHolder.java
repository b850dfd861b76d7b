/*
 * Base for header rows: it resolves the header text view once when constructed, and subclasses
 * fill it in their own bind.
 */
package com.server.auditor.ssh.client.viewholders;

import android.view.View;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

public abstract class HeaderViewHolder<T> extends BaseViewHolder<T> {
    private TextView mHeaderText;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        mHeaderText = (TextView) itemView.findViewById(R.id.header_text);
    }

    public TextView getHeaderText() {
        return mHeaderText;
    }
}
