/*
 * Binds one notification to a list row. The title, time and button label are set as plain text,
 * while the description is rendered as Markdown by the Markwon instance from MarkdownViewHolder.
 */
package com.server.auditor.ssh.client.navigation;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.ViewIds;

public final class NotificationViewHolder extends MarkdownViewHolder {
    public NotificationViewHolder(View itemView) {
        super(itemView);
    }

    public final void bindNotification(NotificationModel notification) {
        AppCompatTextView titleTextView = this.itemView.findViewById(ViewIds.notification_title);
        titleTextView.setText(notification.getTitle());
        getMarkwon().setMarkdown((AppCompatTextView) this.itemView.findViewById(ViewIds.notification_description), notification.getDescription());
        AppCompatTextView timeTextView = this.itemView.findViewById(ViewIds.notification_time);
        timeTextView.setText(notification.getTime());
        MaterialButton button = this.itemView.findViewById(ViewIds.enable_new_crypto_button);
        button.setText(notification.getButtonName());
        AppCompatImageView newIndicator = this.itemView.findViewById(ViewIds.notification_new_indicator);
        // 8 is View.GONE and 0 is View.VISIBLE, so the new-item indicator hides once the
        // notification has been shown.
        newIndicator.setVisibility(notification.getShowed() ? 8 : 0);
    }
}
