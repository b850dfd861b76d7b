/*
 * Declares what a presenter tells the share screen. Initial checked states, list updates and
 * share-button state are kept latest-only for replay, while back and share navigation use Skip and
 * are never stored.
 */
package com.server.auditor.ssh.client.fragments.sharing.view;

import android.util.LongSparseArray;

import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.Skip;

public interface ShareView extends MvpView {

    @AddToEndSingle
    void initViews(LongSparseArray<Boolean> checkedStates);

    @Skip
    void navigateBack();

    @AddToEndSingle
    void updateList(List<GroupItem> groups);

    @AddToEndSingle
    void enableShareButton();

    @AddToEndSingle
    void disableShareButton();

    @Skip
    void navigateShare(long[] ids);
}
