package com.server.auditor.ssh.client.interfaces;

/**
 * A screen shown in the drawer's content frame, titled like a section.
 */
public interface ProductBoardHost extends NavigationFragment {
}
