/*
 * Binds one changelog notification into a list row and opens a fixed changelog page when the row
 * is tapped. bindNotification shows the title as plain text and renders the description as
 * Markdown through the inherited Markwon instance. It shows the new-item indicator only for
 * notifications not yet marked as shown. The click listener is installed once in the constructor;
 * it launches a view intent for the stored URL and hides the indicator in the row without changing
 * the model.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.server.auditor.ssh.client.ViewIds;

import kotlin.jvm.internal.Intrinsics;

import io.noties.markwon.Markwon;

public final class ChangelogViewHolder extends MarkdownViewHolder {
    private final String changelogUrl = "https://docs.vendor.example/changelog/android";

    public final void bindNotification(NotificationModel notification) {
        Intrinsics.checkNotNullParameter(notification, "notification");
        AppCompatTextView titleView = (AppCompatTextView)this.itemView.findViewById(ViewIds.notification_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "itemView.notification_title");
        titleView.setText((CharSequence)notification.getTitle());
        Markwon markwon = this.getMarkwon();
        TextView descriptionView = (TextView)this.itemView.findViewById(ViewIds.notification_description);
        Intrinsics.checkNotNullExpressionValue(descriptionView, "itemView.notification_description");
        markwon.setMarkdown(descriptionView, notification.getDescription());
        ImageView newIndicator = (ImageView)this.itemView.findViewById(ViewIds.notification_new_indicator);
        Intrinsics.checkNotNullExpressionValue(newIndicator, "itemView.notification_new_indicator");
        // Visibility 8 is View.GONE and 0 is View.VISIBLE, so a shown notification hides the
        // indicator; rebinding the row restores it from the model.
        newIndicator.setVisibility(notification.getShowed() ? 8 : 0);
    }

    public ChangelogViewHolder(final View itemView) {
        super(itemView);
        itemView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(ChangelogViewHolder.getChangelogUrl(ChangelogViewHolder.this)));

                Intrinsics.checkNotNullExpressionValue(it, "it");
                // resolveActivity returns null when no installed app handles the view intent, and
                // skipping startActivity then avoids ActivityNotFoundException; the indicator
                // below is hidden either way.
                if (intent.resolveActivity(it.getContext().getPackageManager()) != null) {
                    it.getContext().startActivity(intent);
                }

                ImageView newIndicator = (ImageView)itemView.findViewById(ViewIds.notification_new_indicator);
                Intrinsics.checkNotNullExpressionValue(newIndicator, "itemView.notification_new_indicator");
                newIndicator.setVisibility(8);
            }
        }));
    }

    /**
     * Static accessor that lets the anonymous listener read the private URL field.
     */
    public static final String getChangelogUrl(ChangelogViewHolder holder) {
        return holder.changelogUrl;
    }
}
