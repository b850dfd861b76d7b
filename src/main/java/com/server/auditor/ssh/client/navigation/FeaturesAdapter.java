/*
 * Shows a list of plan features in a RecyclerView with three row kinds: headers with a title,
 * premium rows with a title, description and a green or grey checker icon, and regular rows with
 * fixed content. Each FeatureItem decides its own row kind through getViewType, set by the factory
 * used to build it, and onCreateViewHolder picks the matching holder and layout. The adapter keeps
 * the caller's list as given, so changes to it show after a notify call.
 */
package com.server.auditor.ssh.client.navigation;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;

import java.util.List;

public class FeaturesAdapter extends RecyclerView.Adapter<FeaturesAdapter.FeatureViewHolder> {
    /**
     * The caller's list itself; its indexes are the adapter positions.
     */
    private List<FeatureItem> items;

    public static abstract class FeatureViewHolder extends RecyclerView.ViewHolder {
        FeatureViewHolder(View view) {
            super(view);
        }

        protected abstract void bind(FeatureItem featureItem);
    }

    public static class HeaderViewHolder extends FeatureViewHolder {
        TextView title;

        public HeaderViewHolder(View view) {
            super(view);
            // The header layout must contain a view with the platform text1 id, used as the title.
            this.title = (TextView) view.findViewById(android.R.id.text1);
        }

        @Override
        protected void bind(FeatureItem featureItem) {
            this.title.setText(featureItem.getTitle());
        }
    }

    public static class PremiumViewHolder extends FeatureViewHolder {
        ImageView checkerIcon;
        TextView subtitle;
        TextView title;

        public PremiumViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.title);
            this.subtitle = (TextView) view.findViewById(R.id.subtitle);
            this.checkerIcon = (ImageView) view.findViewById(R.id.checker_icon);
        }

        @Override
        protected void bind(FeatureItem featureItem) {
            // The item's subtitle goes into the row's title view and its description into the
            // subtitle view; the item's title field is read only by headers.
            this.title.setText(featureItem.getSubtitle());
            this.subtitle.setText(featureItem.getDescription());
            if (featureItem.isChecked()) {
                this.checkerIcon.setImageResource(R.drawable.ic_checker_circle);
            } else {
                this.checkerIcon.setImageResource(R.drawable.ic_checker_circle_gray);
            }
        }
    }

    public static class RegularViewHolder extends FeatureViewHolder {
        public RegularViewHolder(View view) {
            super(view);
        }

        @Override
        protected void bind(FeatureItem featureItem) {
        }
    }

    public FeaturesAdapter(List<FeatureItem> list) {
        this.items = list;
        // Stable ids have to be enabled before the adapter is attached to a RecyclerView, hence
        // the constructor.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder featureViewHolder, int position) {
        featureViewHolder.bind(this.items.get(position));
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // The header layout is inflated on every call, whichever holder is returned.
        View inflate = from.inflate(R.layout.header_features, viewGroup, false);
        if (viewType == 0) {
            return new RegularViewHolder(from.inflate(R.layout.regular_feature_item_layout, viewGroup, false));
        }
        if (viewType == 1) {
            return new PremiumViewHolder(from.inflate(R.layout.premium_feature_item_layout, viewGroup, false));
        }
        // Any view type other than 0 or 1, -1 included, gets a header holder.
        return new HeaderViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getViewType();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are unique but follow the position, not the item: inserting
        // an item shifts the ids of every row after it.
        return (long) position;
    }

    public static final class FeatureItem {
        private boolean checked;
        private String description;
        private String subtitle;
        private String title;

        private FeatureItem() {
        }

        /**
         * An item with no fields set gives view type 0, a regular row.
         */
        public static FeatureItem empty() {
            return new FeatureItem();
        }

        public static FeatureItem titled(String title) {
            FeatureItem featureItem = new FeatureItem();
            featureItem.title = title;
            return featureItem;
        }

        /**
         * Gives a premium row only when both subtitle and description are non-empty; create("A",
         * "", true) yields type 0, and the checked flag then has no effect.
         */
        public static FeatureItem create(String subtitle, String description, boolean checked) {
            FeatureItem featureItem = new FeatureItem();
            featureItem.subtitle = subtitle;
            featureItem.description = description;
            featureItem.checked = checked;
            return featureItem;
        }

        public String getDescription() {
            return this.description;
        }

        public String getSubtitle() {
            return this.subtitle;
        }

        public String getTitle() {
            return this.title;
        }

        // -1 for a header, 1 for a premium feature with text, 0 for a regular item.
        public int getViewType() {
            // A title wins over everything else, so an item with a title and a description is
            // still a header.
            if (!TextUtils.isEmpty(this.title)) {
                return -1;
            }
            if (TextUtils.isEmpty(this.description) || TextUtils.isEmpty(this.subtitle)) {
                return 0;
            }
            return 1;
        }

        public boolean isChecked() {
            return this.checked;
        }
    }
}
