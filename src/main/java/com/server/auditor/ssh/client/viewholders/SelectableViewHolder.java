/*
 * Base for rows whose icon flips to a check mark when selected. The constructor caches the header,
 * footer, icon, checker and progress views. It wires flip, tap and long-press listeners only if
 * the layout contains the flip container. Each gesture hands the interact listener the adapter
 * position and a callback that animates the icon and checker flip. bind first lets the subclass
 * fill content, then snaps both views to the selection state without animation.
 */
package com.server.auditor.ssh.client.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.hostngroups.CheckedChangeListener;
import com.server.auditor.ssh.client.fragments.hostngroups.OnItemInteractListener;
import com.server.auditor.ssh.client.utils.animation.FlipAnimation;

public abstract class SelectableViewHolder<T> extends BaseViewHolder<T> {
    private TextView headerText;
    private TextView footerText;
    private ImageView iconImage;
    private View progressView;
    private View checkerImage;
    private FlipAnimation flipAnimation;

    public SelectableViewHolder(View itemView, final OnItemInteractListener listener) {
        super(itemView);

        setHeaderText((TextView) itemView.findViewById(R.id.header_text));
        setFooterText((TextView) itemView.findViewById(R.id.footer_text));
        setIconImage((ImageView) itemView.findViewById(R.id.icon_image));
        setCheckerImage(itemView.findViewById(R.id.checkerImage));
        progressView = itemView.findViewById(R.id.gridProgressView);

        // Layouts without the flip container get no click listeners from this class, so their rows
        // ignore taps here.
        if (itemView.findViewById(R.id.checkLayoutFlipAnimation) != null) {
            itemView.findViewById(R.id.checkLayoutFlipAnimation).setOnClickListener(view -> SelectableViewHolder.this.onFlipClick(listener, view));
            View clickLayout = itemView.findViewById(R.id.clickable_layout);
            clickLayout.setOnClickListener(view -> SelectableViewHolder.this.onItemClick(listener, view));
            clickLayout.setOnLongClickListener(view -> onItemLongClick(listener, view));
        }
    }

    /**
     * A new FlipAnimation is built on every check change, and the field keeps only the latest one
     * for later cancellation. The animation runs on the icon's parent, so the icon and checker
     * must share a parent ViewGroup.
     */
    private void runFlipAnimation(View imageView, View checkerView, boolean visible, long duration) {
        flipAnimation = new FlipAnimation(imageView, checkerView);
        flipAnimation.setDuration(duration);
        // When the new state is unchecked, cancelFlip is called on the freshly built animation
        // before it starts.
        cancelFlipAnimation(visible);
        ((ViewGroup) imageView.getParent()).startAnimation(flipAnimation);
    }

    /**
     * A tap on the flip area means toggle selection, reported as onItemClick.
     */
    private void onFlipClick(OnItemInteractListener listener, View view) {
        int position = getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemClick(position, createCheckCallback(getIconImage(), getCheckerImage()));
        }
    }

    /**
     * A tap on the body reports a menu selection; negative positions, including NO_POSITION, are
     * ignored.
     */
    private void onItemClick(OnItemInteractListener listener, View view) {
        int position = getAdapterPosition();
        if (listener != null && position >= 0) {
            listener.onItemMenuSelected(getAdapterPosition(), createCheckCallback(getIconImage(), getCheckerImage()));
        }
    }

    /**
     * Reports the long press with no touch point; it returns false, so the press is not consumed,
     * when there is no listener or no position, or when the listener declines.
     */
    private boolean onItemLongClick(OnItemInteractListener listener, View view) {
        int position = getAdapterPosition();
        return listener != null &&
               position != RecyclerView.NO_POSITION &&
               listener.onItemLongClickAt(position, null, createCheckCallback(getIconImage(), getCheckerImage()));
    }

    @Override
    public final void bind(T item, boolean shouldBeSelected) {
        bindContent(item, shouldBeSelected);
        // This cancels the last flip only for unselected rows; a selected row keeps any flip
        // already running.
        cancelFlipAnimation(shouldBeSelected);
        if (shouldBeSelected) {
            getIconImage().setVisibility(View.GONE);
            getCheckerImage().setVisibility(View.VISIBLE);
        } else {
            getIconImage().setVisibility(View.VISIBLE);
            getCheckerImage().setVisibility(View.GONE);
        }
    }

    protected abstract void bindContent(T item, boolean shouldBeShown);

    /**
     * The returned callback captures these two views, so it animates the row it was created for
     * when the listener answers.
     */
    CheckedChangeListener createCheckCallback(View iconImage, View checkerImage) {
        return (checked, duration) -> runFlipAnimation(iconImage, checkerImage, checked, duration);
    }

    public View getCheckerImage() {
        return checkerImage;
    }

    public TextView getFooterText() {
        return footerText;
    }

    public TextView getHeaderText() {
        return headerText;
    }

    public ImageView getIconImage() {
        return iconImage;
    }

    public View getProgressView() {
        return progressView;
    }

    /**
     * Only deselection cancels, and only if a flip was ever started.
     */
    public void cancelFlipAnimation(boolean selected) {
        if (!selected && flipAnimation != null) {
            flipAnimation.cancelFlip();
        }
    }

    public void setCheckerImage(View checkerImage) {
        this.checkerImage = checkerImage;
    }

    public void setFooterText(TextView footerText) {
        this.footerText = footerText;
    }

    public void setHeaderText(TextView headerText) {
        this.headerText = headerText;
    }

    public void setIconImage(ImageView iconImage) {
        this.iconImage = iconImage;
    }
}
