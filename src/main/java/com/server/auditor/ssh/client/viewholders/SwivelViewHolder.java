/*
 * Base for rows with a swivel check control. The constructor wires three gestures to the interact
 * listener: a tap on the check control toggles selection, a tap on the body selects from the menu,
 * and a long press passes the last touch-down point. Each hands over a callback that sets the
 * check control to the state the listener reports. A touch tracker and the long-press handler
 * share one Point, so the long press sees where the finger went down. bind fills content through
 * bindContent, then sets the check state.
 */
package com.server.auditor.ssh.client.viewholders;

import android.graphics.Point;
import android.view.View;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.fragments.hostngroups.CheckedChangeListener;
import com.server.auditor.ssh.client.fragments.hostngroups.OnItemInteractListener;
import com.server.auditor.ssh.client.fragments.hostngroups.SwivelCheckView;

public abstract class SwivelViewHolder<T> extends BaseViewHolder<T> {
    public SwivelViewHolder(View itemView, OnItemInteractListener listener) {
        super(itemView);

        itemView.findViewById(ViewIds.swivel_check)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // This position is passed on without a range check, unlike the body tap
                        // and long press below.
                        final int position = getAdapterPosition();
                        listener.onItemClick(position, new CheckedChangeListener() {
                            @Override
                            public final void onCheckChanged(boolean visible, long duration) {
                                // The check view is looked up again when the callback fires, so it
                                // uses whatever view this row holds at that moment.
                                SwivelCheckView swivelCheckView = (SwivelCheckView) itemView.findViewById(ViewIds.swivel_check);
                                swivelCheckView.setChecked(visible);
                            }
                        });
                    }
                });

        final View clickLayout = itemView.findViewById(R.id.clickable_layout);
        // One Point shared by the touch tracker and the long-press handler; the touch listener
        // fires before the long press, so the point is current when it is read.
        final Point point = new Point(0, 0);
        clickLayout.setOnTouchListener(new TouchPointTracker(point));
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                int position = getAdapterPosition();
                // Negative positions mean the holder no longer maps to an item, so the tap is
                // dropped.
                if (position >= 0) {
                    listener.onItemMenuSelected(position, new CheckedChangeListener() {
                        @Override
                        public final void onCheckChanged(boolean visible, long duration) {
                            SwivelCheckView swivelCheckView = (SwivelCheckView) itemView.findViewById(ViewIds.swivel_check);
                            swivelCheckView.setChecked(visible);
                        }
                    });
                }
            }
        });
        clickLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View it) {
                int position = getAdapterPosition();
                // The press is consumed only when the position is valid and the listener accepts
                // it; otherwise it returns false.
                return position != -1 && listener.onItemLongClickAt(position, point, new CheckedChangeListener() {
                    @Override
                    public final void onCheckChanged(boolean visible, long duration) {
                        SwivelCheckView swivelCheckView = (SwivelCheckView) itemView.findViewById(ViewIds.swivel_check);
                        swivelCheckView.setChecked(visible);
                    }
                });
            }
        });
    }

    @Override
    public void bind(T item, boolean shouldBeShown) {
        // Subclass content is bound before the check state is set.
        bindContent(item, shouldBeShown);

        View itemView = this.itemView;
        SwivelCheckView swivelCheckView = (SwivelCheckView) itemView.findViewById(ViewIds.swivel_check);
        // The two-argument form is used here with false, while the gesture callbacks above use the
        // one-argument setChecked.
        swivelCheckView.setChecked(shouldBeShown, false);
    }

    protected abstract void bindContent(T item, boolean shouldBeShown);
}
