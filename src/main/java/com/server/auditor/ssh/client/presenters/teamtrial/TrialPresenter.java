package com.server.auditor.ssh.client.presenters.teamtrial;

import androidx.lifecycle.ViewModel;

import com.server.auditor.ssh.client.mvp.contracts.ConfirmationView;
import com.server.auditor.ssh.client.mvp.contracts.ActionView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards ConfirmationView calls to an ActionView. onBackClicked and onShareGroupClicked do
 * nothing until attachView stores one.
 */
public final class TrialPresenter extends ViewModel implements ConfirmationView {
    private ActionView view = null;

    @Override
    public void attachView(ActionView actionView) {
        Intrinsics.checkNotNullParameter(actionView, "actionView");
        // onCancel (the view's set-up) runs on every attachView call, immediately after the view is stored.
        view = actionView;
        if (view != null) view.onCancel();
    }

    @Override
    public void onBackClicked() {
        if (view != null) view.onDismiss();
    }

    @Override
    public void onShareGroupClicked() {
        if (view != null) view.onConfirm();
    }
}
