/*
 * Lists team members with the key status of each. Each row shows the member's user text. The
 * status line and notification icon depend on whether a public key exists and whether the member
 * already holds the team key. Only rows with a key but no team key get a click, which passes that
 * member to the callback set through setOnConfirmListener. The adapter reads the list it was given
 * directly, so its count follows that list.
 */
package com.server.auditor.ssh.client.fragments.userprofile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.synchronization.retrofit.TeamMemberPublicKey;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TeamMemberPublicKeyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<TeamMemberPublicKey> items;
    /** Confirms a member's public key: the member is given the team key. */
    private kotlin.jvm.functions.Function1<TeamMemberPublicKey, kotlin.Unit> onConfirm = member -> kotlin.Unit.INSTANCE;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p0, int p1) {
        // Every row uses the same layout and the view type p1 is ignored; attachToRoot is false
        // because RecyclerView adds the row itself.
        View view = LayoutInflater.from(p0.getContext()).inflate(R.layout.member_public_key_layout, p0, false);
        return new TeamMemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder p0, int p1) {
        View itemView = p0.itemView;
        AppCompatTextView textView = (AppCompatTextView) itemView.findViewById(ViewIds.member_email);
        textView.setText(items.get(p1).getUser());
        View itemView2 = p0.itemView;
        ImageView imageView = (ImageView) itemView2.findViewById(ViewIds.send_notification_email);
        // 8 is View.GONE. The icon and the row's click are reset on every bind because recycled
        // rows keep the last state.
        imageView.setVisibility(8);
        p0.itemView.setOnClickListener(null);
        View itemView3 = p0.itemView;
        AppCompatTextView textView2 = (AppCompatTextView) itemView3.findViewById(ViewIds.status_text);
        String text;
        // With no public key the row shows waiting plus the icon; with a key and the team key it
        // shows approved; with a key but no team key it shows the confirmation prompt and gets a
        // click.
        if (items.get(p1).getPublicKey() == null) {
            View itemView4 = p0.itemView;
            ImageView imageView2 = (ImageView) itemView4.findViewById(ViewIds.send_notification_email);
            // 0 is View.VISIBLE, which undoes the reset above for members still missing a key.
            imageView2.setVisibility(0);
            text = "Waiting for a public key";
        } else if (items.get(p1).getHasTeamKey()) {
            text = "Approved";
        } else if (!items.get(p1).getHasTeamKey()) {
            text = "Confirm public key";
            // The member is captured at bind time, so a click confirms this row's member even if
            // positions shift before the next bind.
            TeamMemberPublicKey member = items.get(p1);
            p0.itemView.setOnClickListener(view -> onConfirm.invoke(member));
        } else {
            View itemView5 = p0.itemView;
            ImageView imageView3 = (ImageView) itemView5.findViewById(ViewIds.send_notification_email);
            imageView3.setVisibility(0);
            text = "Not initialized properly";
        }
        textView2.setText(text);
    }

    /**
     * Rows already bound also use the new callback, because the click lambda reads the field when
     * tapped, not when bound. Until this is called, taps do nothing.
     */
    public void setOnConfirmListener(kotlin.jvm.functions.Function1<TeamMemberPublicKey, kotlin.Unit> onConfirm) {
        this.onConfirm = onConfirm;
    }

    public TeamMemberPublicKeyAdapter(ArrayList<TeamMemberPublicKey> items) {
        this.items = items;
    }

    public /* synthetic */ TeamMemberPublicKeyAdapter(ArrayList items, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 1 of defaultsMask means items was left out: a mask of 1 gives a new empty list,
        // while 0 keeps the list passed in.
        this((defaultsMask & 1) != 0 ? new ArrayList() : items);
    }

    /**
     * Returns the very list the adapter renders; callers that change it must notify the adapter
     * for rows to update.
     */
    public final ArrayList<TeamMemberPublicKey> getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
