/*
 * Shows or copies a link, hides sharing, and shows shared entries.
 */
package com.server.auditor.ssh.client.mvp.contracts;

public interface ShareView {

    void hideShare();

    void showLink(String link);

    void copyLink();

    void showShared(DeviceView deviceView, long id, String text);
}
