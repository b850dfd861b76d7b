/*
 * Typed navigation arguments for a shared-invitations screen, holding a single required long array
 * under the key sharedGroupIds. The constructor is private and fromBundle is the factory shown, so
 * each instance it returns holds a non-null array. equals, hashCode and toString all read that
 * array through getSharedGroupIds.
 */
package com.server.auditor.ssh.client.fragments.sharing;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.Arrays;
import java.util.HashMap;

public class ManyGroupsSharedInvitationsFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private ManyGroupsSharedInvitationsFragmentArgs() {
    }

    public static ManyGroupsSharedInvitationsFragmentArgs fromBundle(Bundle bundle) {
        ManyGroupsSharedInvitationsFragmentArgs manyGroupsSharedInvitationsFragmentArgs = new ManyGroupsSharedInvitationsFragmentArgs();
        // Setting the class loader lets the bundle unparcel values whose classes come from this
        // app.
        bundle.setClassLoader(ManyGroupsSharedInvitationsFragmentArgs.class.getClassLoader());
        // A missing key and a present but null value fail with distinct IllegalArgumentException
        // messages.
        if (!bundle.containsKey("sharedGroupIds")) {
            throw new IllegalArgumentException("Required argument \"sharedGroupIds\" is missing and does not have an android:defaultValue");
        } else {
            long[] sharedGroupIds = bundle.getLongArray("sharedGroupIds");
            if (sharedGroupIds == null) {
                throw new IllegalArgumentException("Argument \"sharedGroupIds\" is marked as non-null but was passed a null value.");
            } else {
                manyGroupsSharedInvitationsFragmentArgs.arguments.put("sharedGroupIds", sharedGroupIds);
                return manyGroupsSharedInvitationsFragmentArgs;
            }
        }
    }

    public long[] getSharedGroupIds() {
        return (long[]) this.arguments.get("sharedGroupIds");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && this.getClass() == object.getClass()) {
            ManyGroupsSharedInvitationsFragmentArgs that = (ManyGroupsSharedInvitationsFragmentArgs) object;
            if (this.arguments.containsKey("sharedGroupIds") != that.arguments.containsKey("sharedGroupIds")) {
                return false;
            } else {
                return this.getSharedGroupIds() != null ? this.getSharedGroupIds().equals(that.getSharedGroupIds()) : that.getSharedGroupIds() == null;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Adds the array's content hash to 31. For example, {1} gives Arrays.hashCode 32, so the
        // result is 63; an empty array gives 1, so the result is 32.
        return 31 + Arrays.hashCode(this.getSharedGroupIds());
    }

    @Override
    public String toString() {
        return "ManyGroupsSharedInvitationsFragmentArgs{sharedGroupIds=" + this.getSharedGroupIds() + "}";
    }
}
