/*
 * Declares the calls screens make to their presenter, plus nested view interfaces that the
 * presenter calls back into. Fragments implement one view each, such as InvitesNotSentView or
 * TeamPromoView, and forward taps to methods like onEditEmailsClicked, onShareGroupClicked or
 * onNavigateBack. Most view interfaces share bindView, which wires widgets before any content is
 * pushed to them.
 */
package com.server.auditor.ssh.client.navigation;

import java.util.List;

public interface NavigationPresenter {

    void onScreenOpened();

    void onRefresh();

    /**
     * Takes the view itself rather than data, so the presenter can call back into the same screen.
     */
    void onActionSelected(InviteEmailView view);

    void onPageSelected(int position);

    void onEmailEntered(String email);

    void onSkip();

    void onShareGroupClicked();

    void onNavigateBack();

    void onEditEmailsClicked();

    void onRetryClicked();

    void onCloseClicked();

    void onHelpRequested();

    void onBackPressed();

    void onSearchQueryChanged(String normalizedQuery);

    public static interface InviteEmailView {

        void bindView();

        void onInviteSendBegin();

        void onAllInvitesFailed();

        void onEmailsFilteredOut(
                List<FailedInvite> enteredEmails);

        void onSomeInvitesFailed();

        void clearNewMemberField();

        void onInputCleared();

        void onEmailError(String error);

        void onEmailsCleared();
    }

    public static interface PagerView {

        void onPageChanged(int position);

        void bindView();
    }

    public static interface TeamPromoView {

        void bindView();
    }

    public static interface ToolbarView {

        void bindView();
    }

    public static interface SessionView {

        void onCompleted();

        void onCancelled();

        void onError();

        void onEmpty();

        void onLoaded();

        void onLoading();

        void onRefreshed();

        void onSuccess();

        void onTimeout(long timeout);
    }

    public static interface EmptyStateView {

        void bindView();
    }

    public static interface InvitesNotSentView {

        void bindView();

        /**
         * The fragment shown here replaces its whole list with this one on each call.
         */
        void showFailedEmails(
                List<FailedInvite> failedEmails);
    }

    public static interface OopsErrorView {

        void bindView();
    }
}
