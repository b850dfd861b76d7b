package com.server.auditor.ssh.client.ui.history.details;

import com.server.auditor.ssh.client.ui.history.HistoryPresenter;

/**
 * The history section's listener, as the history details hold it.
 */
public interface HistoryDetailsListener extends HistoryPresenter.Listener {
}
