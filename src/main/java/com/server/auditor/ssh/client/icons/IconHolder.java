/*
 * Maps a host OS type to a pair of drawable resources and resolves them on demand through
 * ContextCompat, so each call returns a drawable for the given context. Only the class makes
 * holders, and the group holders use one resource for both states.
 */
package com.server.auditor.ssh.client.icons;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.server.auditor.ssh.client.R;

/** Icons by host OS: one for a host with no open session, one for a host with open sessions. */
public class IconHolder {
    public enum OsModelType {
        none
    }

    /**
     * Private, so it is reached only through forOsModel, which returns it for any type.
     */
    private static final IconHolder HOST = new IconHolder(R.drawable.ic_host, R.drawable.ic_host_active);
    public static final IconHolder GROUP = new IconHolder(R.drawable.ic_group, R.drawable.ic_group);
    public static final IconHolder SHARED_GROUP = new IconHolder(R.drawable.ic_shared_group, R.drawable.ic_shared_group);

    /**
     * The icon for a host with no open session; activeIconRes is the one for a host with open
     * sessions.
     */
    private final int iconRes;
    private final int activeIconRes;

    private IconHolder(int iconRes, int activeIconRes) {
        this.iconRes = iconRes;
        this.activeIconRes = activeIconRes;
    }

    public static IconHolder forOsModel(OsModelType type) {
        return HOST;
    }

    public Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, iconRes);
    }

    public Drawable getActiveIcon(Context context) {
        return ContextCompat.getDrawable(context, activeIconRes);
    }
}
