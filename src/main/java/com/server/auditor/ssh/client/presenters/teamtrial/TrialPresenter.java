package com.server.auditor.ssh.client.presenters.teamtrial;

import androidx.lifecycle.ViewModel;

import com.server.auditor.ssh.client.mvp.contracts.ConfirmationView;
import com.server.auditor.ssh.client.contracts.teamtrial.TrialActionView;

import kotlin.y.d.l;

/**
 * Forwards ConfirmationView calls to a TrialActionView. hideDialog and showDialogLoading do
 * nothing until showAction stores one.
 */
public final class TrialPresenter extends ViewModel implements ConfirmationView {
    private TrialActionView view = null;

    @Override
    public void showAction(TrialActionView actionView) {
        l.e(actionView, "actionView");
        // initView runs on every showAction call, immediately after the view is stored.
        view = actionView;
        if (view != null) view.initView();
    }

    @Override
    public void hideDialog() {
        if (view != null) view.onDismiss();
    }

    @Override
    public void showDialogLoading() {
        if (view != null) view.onConfirm();
    }
}
