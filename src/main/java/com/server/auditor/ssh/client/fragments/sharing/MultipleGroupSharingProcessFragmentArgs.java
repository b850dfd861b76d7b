/*
 * Typed navigation arguments for a group-sharing process screen, holding one required long array
 * under groupIds. fromBundle rejects a bundle that lacks the key or maps it to null, so every
 * instance it returns carries an array. The getter, equals, hashCode and toString all read that
 * one entry.
 */
package com.server.auditor.ssh.client.fragments.sharing;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.Arrays;
import java.util.HashMap;

public class MultipleGroupSharingProcessFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private MultipleGroupSharingProcessFragmentArgs() {
    }

    public static MultipleGroupSharingProcessFragmentArgs fromBundle(Bundle bundle) {
        MultipleGroupSharingProcessFragmentArgs multipleGroupSharingProcessFragmentArgs = new MultipleGroupSharingProcessFragmentArgs();
        // Lets the bundle resolve this app's classes while it unparcels, before any value is read.
        bundle.setClassLoader(MultipleGroupSharingProcessFragmentArgs.class.getClassLoader());
        if (!bundle.containsKey("groupIds")) {
            throw new IllegalArgumentException("Required argument \"groupIds\" is missing and does not have an android:defaultValue");
        } else {
            long[] groupIds = bundle.getLongArray("groupIds");
            if (groupIds == null) {
                throw new IllegalArgumentException("Argument \"groupIds\" is marked as non-null but was passed a null value.");
            } else {
                multipleGroupSharingProcessFragmentArgs.arguments.put("groupIds", groupIds);
                return multipleGroupSharingProcessFragmentArgs;
            }
        }
    }

    public long[] getGroupIds() {
        return (long[]) this.arguments.get("groupIds");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && this.getClass() == object.getClass()) {
            MultipleGroupSharingProcessFragmentArgs that = (MultipleGroupSharingProcessFragmentArgs) object;
            if (this.arguments.containsKey("groupIds") != that.arguments.containsKey("groupIds")) {
                return false;
            } else {
                // Reached only when both objects agree on whether groupIds is present; a null on
                // both sides counts as equal.
                return this.getGroupIds() != null ? this.getGroupIds().equals(that.getGroupIds()) : that.getGroupIds() == null;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // 31 plus the array's content hash. For example, groupIds {2, 3} give Arrays.hashCode 31 *
        // (31 * 1 + 2) + 3 = 1026, so the result is 1057.
        return 31 + Arrays.hashCode(this.getGroupIds());
    }

    @Override
    public String toString() {
        return "MultipleGroupSharingProcessFragmentArgs{groupIds=" + this.getGroupIds() + "}";
    }
}
