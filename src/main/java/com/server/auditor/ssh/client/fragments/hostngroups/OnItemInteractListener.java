/*
 * Callbacks that the adapter hands to its view holders for a row click, a long click with its
 * touch point, and a menu selection.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

import android.graphics.Point;

public interface OnItemInteractListener {

    boolean onItemClick(int position, CheckedChangeListener item);

    boolean onItemLongClickAt(int position, Point clickedPoint, CheckedChangeListener item);

    void onItemMenuSelected(int position, CheckedChangeListener item);
}
