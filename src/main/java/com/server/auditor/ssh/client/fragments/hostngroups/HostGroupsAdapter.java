/*
 * RecyclerView adapter that shows a flat list of HostGroupItem rows as hosts, groups, headers,
 * daily-tips cards, no-team-access rows and default-shared rows. Each row's getViewType picks its
 * view type, onCreateViewHolder maps that type to a holder class, and onBindViewHolder binds only
 * when the holder and item classes match. Stable ids are enabled, so getItemId derives each id
 * from a string hash rather than the position. Search payloads, selection mode and the share flag
 * are fields set from outside and read when holders are created or bound, so changes apply to
 * later creates and binds.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.viewholders.BaseViewHolder;
import com.server.auditor.ssh.client.viewholders.ClickableHostViewHolder;
import com.server.auditor.ssh.client.viewholders.ClickableItemViewHolder;
import com.server.auditor.ssh.client.viewholders.GroupViewHolder;
import com.server.auditor.ssh.client.viewholders.HeaderTextViewHolder;
import com.server.auditor.ssh.client.viewholders.HostViewHolder;
import com.server.auditor.ssh.client.viewholders.NoTeamAccessViewHolder;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.fragments.hostngroups.HostSelectionModes.SelectionMode;
import com.server.auditor.ssh.client.fragments.hostngroups.listeners.GroupItemInteractor;
import com.server.auditor.ssh.client.fragments.hostngroups.listeners.GroupItemStateListener;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.sftp.adapters.SelectableAdapter;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;

public final class HostGroupsAdapter extends SelectableAdapter<BaseViewHolder<?>> implements GroupItemInteractor {

    /**
     * Headers use view type -1, which has no constant here. These five values must match what each
     * HostGroupItem subclass reports from getViewType.
     */
    private static final int TYPE_HOST = 0;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_DAILY_TIPS = 2;
    private static final int TYPE_NO_TEAM_ACCESS = 3;
    private static final int TYPE_DEFAULT_SHARED = 4;

    /**
     * The prefixes keep host and group ids in separate strings: host 5 hashes "host5" and group 5
     * hashes "group5".
     */
    private static final String HOST_PREFIX = "host";
    private static final String GROUP_PREFIX = "group";

    private static final String DAILY_TIPS_KEY = "dailytips";
    private static final String NO_TEAM_ACCESS_KEY = "noteamaccessgroup";
    private static final String DEFAULT_SHARED_KEY = "defaultsharedgroup";

    /**
     * Exposes the same constants as the static getters, through an instance reached as
     * HostGroupsAdapter.Companion.
     */
    public static final Companion Companion = new Companion();

    private final OnItemInteractListener onItemInteractListener;

    /**
     * Holds the caller's list by reference, so the caller's later changes show through
     * getItemCount and binding once the adapter is notified.
     */
    private final List<HostGroupItem> containerList;

    private final GroupItemStateListener onGroupItemStateListener;

    /**
     * Passed to host and group holders on every bind; starts as an empty array.
     */
    private String[] payloads = new String[]{};

    private SelectionMode viewMode = SelectionMode.Common;

    private boolean canShare;

    private long selectedId;

    public HostGroupsAdapter(List<? extends HostGroupItem> mContainerList,
                             OnItemInteractListener mOnItemInteractListener,
                             GroupItemStateListener mOnGroupItemStateListener) {
        containerList = (List<HostGroupItem>) mContainerList;
        onItemInteractListener = mOnItemInteractListener;
        onGroupItemStateListener = mOnGroupItemStateListener;
        // With stable ids, RecyclerView matches holders to items across changes, so getItemId must
        // return the same id for a row on every call.
        setHasStableIds(true);
    }

    public static final class Companion {
        private Companion() {
        }

        public final String dailyTipsKey() {
            return HostGroupsAdapter.getDailyTipsKey();
        }

        public final int dailyTipsType() {
            return HostGroupsAdapter.getDailyTipsType();
        }

        public final String defaultSharedKey() {
            return HostGroupsAdapter.getDefaultSharedKey();
        }

        public final int defaultSharedType() {
            return HostGroupsAdapter.getDefaultSharedType();
        }

        public final int groupType() {
            return HostGroupsAdapter.getGroupType();
        }

        public final int hostType() {
            return HostGroupsAdapter.getHostType();
        }

        public final String noTeamAccessKey() {
            return HostGroupsAdapter.getNoTeamAccessKey();
        }

        public final int noTeamAccessType() {
            return HostGroupsAdapter.getNoTeamAccessType();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return containerList.get(position).getViewType();
    }

    /**
     * The int string hash is widened to long, so ids stay within the int range.
     */
    private long getHostStableId(Host host) {
        return (HOST_PREFIX + host.getId()).hashCode();
    }

    private long getGroupStableId(final GroupDBModel groupDBModel) {
        return (GROUP_PREFIX + groupDBModel.getIdInDatabase()).hashCode();
    }

    @Override
    public long getItemId(int position) {
        HostGroupItem item = containerList.get(position);

        // Each special row class gets one fixed id, so only one row of each can be in the list
        // without repeating an id. CheckableGroupItem takes the daily-tips key and
        // CheckableHostItem takes the default-shared key.
        if (item instanceof NoTeamAccessItem) {
            return getNoTeamAccessKey().hashCode();
        } else if (item instanceof CheckableGroupItem) {
            return getDailyTipsKey().hashCode();
        } else if (item instanceof CheckableHostItem) {
            return getDefaultSharedKey().hashCode();
        } else if (item instanceof HeaderItem) {
            // Headers are identified by title, so two headers with equal titles share an id.
            return ((HeaderItem) item).getTitle().hashCode();
        } else if (item instanceof HostItem) {
            return getHostStableId(((HostItem) item).getHost());
        } else if (item instanceof GroupItem) {
            return getGroupStableId(((GroupItem) item).getGroup());
        }

        // Any HostGroupItem subclass not tested above ends here with an exception.
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public BaseViewHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        // All five layouts are inflated on every call, but only the one for viewType goes into the
        // returned holder. Host and group holders share the same row layout.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View hostView = layoutInflater.inflate(
                R.layout.new_hosts_recycler_item, parent, false
        );
        View headerView = layoutInflater.inflate(
                R.layout.header, parent, false
        );
        View dailyTipsView = layoutInflater.inflate(
                R.layout.dailytips_recycler_item, parent, false
        );
        View noTeamAccessGroupView = layoutInflater.inflate(
                R.layout.no_team_access_group_recycler_item, parent, false
        );
        View defaultSharedGroupView = layoutInflater.inflate(
                R.layout.default_shared_group_recycler_item, parent, false
        );

        if (viewType == TYPE_HOST) {
            // viewMode and canShare are passed in at creation, so holders already built keep the
            // values they were created with.
            return new HostViewHolder(
                    hostView, onItemInteractListener, viewMode, canShare);
        }
        if (viewType == TYPE_GROUP) {
            return new GroupViewHolder(hostView, onItemInteractListener);
        }
        if (viewType == -1) {
            return new HeaderTextViewHolder(headerView);
        }
        if (viewType == TYPE_DAILY_TIPS) {
            return new ClickableItemViewHolder(dailyTipsView, onItemInteractListener);
        }
        if (viewType == TYPE_NO_TEAM_ACCESS) {
            return new NoTeamAccessViewHolder(noTeamAccessGroupView, onItemInteractListener);
        }
        if (viewType == TYPE_DEFAULT_SHARED) {
            return new ClickableHostViewHolder(defaultSharedGroupView, onItemInteractListener);
        }

        // Reached for any type other than the five constants and -1.
        throw new IllegalArgumentException("Unsupported view type");
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<?> holder, int position) {
        HostGroupItem item = containerList.get(position);

        // Holder and item classes must both match. On a mismatch nothing is bound and the holder
        // is left unchanged.
        if (holder instanceof HostViewHolder && item instanceof HostItem) {
            HostViewHolder hostViewHolder = (HostViewHolder) holder;
            hostViewHolder.setSearchQueries(payloads);
            hostViewHolder.bind((HostItem) item, isSelected(position));
        } else if (holder instanceof GroupViewHolder && item instanceof GroupItem) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            groupViewHolder.setFilterQueries(payloads);
            groupViewHolder.bind((GroupItem) item, isSelected(position));
        } else if (holder instanceof HeaderTextViewHolder && item instanceof HeaderItem) {
            ((HeaderTextViewHolder) holder).bind((HeaderItem) item, isSelected(position));
        } else if (holder instanceof ClickableItemViewHolder && item instanceof CheckableGroupItem) {
            ((ClickableItemViewHolder) holder).bind((CheckableGroupItem) item, false);
        } else if (holder instanceof NoTeamAccessViewHolder && item instanceof NoTeamAccessItem) {
            ((NoTeamAccessViewHolder) holder).bind((NoTeamAccessItem) item, false);
        } else if (holder instanceof ClickableHostViewHolder && item instanceof CheckableHostItem) {
            ((ClickableHostViewHolder) holder).bind((CheckableHostItem) item, false);
        }
    }

    @Override
    public int getItemCount() {
        return containerList.size();
    }

    @Override
    public void onDataSetChanged() {
        onGroupItemStateListener.onGroupItemsChanged();
    }

    @Override
    public void onGroupStateChanged(int id) {
        onGroupItemStateListener.onGroupItemStateChanged(id);
    }

    /**
     * Applies from the next bind on, and the array is stored exactly as given.
     */
    public void setPayloads(String[] payloads) {
        this.payloads = payloads;
    }

    public void setViewMode(SelectionMode viewMode) {
        this.viewMode = viewMode;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public long getSelectedId() { return selectedId; }

    public static int getHostType() {
        return TYPE_HOST;
    }

    public static int getGroupType() {
        return TYPE_GROUP;
    }

    public static int getDailyTipsType() {
        return TYPE_DAILY_TIPS;
    }

    public static int getNoTeamAccessType() {
        return TYPE_NO_TEAM_ACCESS;
    }

    public static int getDefaultSharedType() {
        return TYPE_DEFAULT_SHARED;
    }

    public static String getDailyTipsKey() {
        return DAILY_TIPS_KEY;
    }

    public static String getNoTeamAccessKey() {
        return NO_TEAM_ACCESS_KEY;
    }

    public static String getDefaultSharedKey() {
        return DEFAULT_SHARED_KEY;
    }
}
