/*
 * Typed navigation arguments carrying two required values: a long array under sharedGroupIds and a
 * TeamMemberItemList under teamMembers. fromBundle validates and stores them in order, group ids
 * first, so a bundle missing both keys reports sharedGroupIds. Any failure throws, and no partly
 * filled object is returned. The getters cast back from the internal map, and equals, hashCode and
 * toString combine both values.
 */
package com.server.auditor.ssh.client.fragments.sharing;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.models.teams.TeamMemberItemList;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

public class ManyGroupsSharedMembersFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private ManyGroupsSharedMembersFragmentArgs() {
    }

    public static ManyGroupsSharedMembersFragmentArgs fromBundle(Bundle bundle) {
        ManyGroupsSharedMembersFragmentArgs manyGroupsSharedMembersFragmentArgs = new ManyGroupsSharedMembersFragmentArgs();
        // This is needed before teamMembers is read, because its class lives in this app and must
        // be resolvable when the bundle unparcels.
        bundle.setClassLoader(ManyGroupsSharedMembersFragmentArgs.class.getClassLoader());
        if (!bundle.containsKey("sharedGroupIds")) {
            throw new IllegalArgumentException("Required argument \"sharedGroupIds\" is missing and does not have an android:defaultValue");
        } else {
            long[] sharedGroupIds = bundle.getLongArray("sharedGroupIds");
            if (sharedGroupIds == null) {
                throw new IllegalArgumentException("Argument \"sharedGroupIds\" is marked as non-null but was passed a null value.");
            } else {
                manyGroupsSharedMembersFragmentArgs.arguments.put("sharedGroupIds", sharedGroupIds);
                if (!bundle.containsKey("teamMembers")) {
                    throw new IllegalArgumentException("Required argument \"teamMembers\" is missing and does not have an android:defaultValue");
                } else if (!Parcelable.class.isAssignableFrom(TeamMemberItemList.class) && !Serializable.class.isAssignableFrom(TeamMemberItemList.class)) {
                    throw new UnsupportedOperationException(TeamMemberItemList.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                } else {
                    // The untyped get followed by a cast works whether the list was stored as a
                    // Parcelable or as a Serializable.
                    TeamMemberItemList teamMembers = (TeamMemberItemList) bundle.get("teamMembers");
                    if (teamMembers == null) {
                        throw new IllegalArgumentException("Argument \"teamMembers\" is marked as non-null but was passed a null value.");
                    } else {
                        manyGroupsSharedMembersFragmentArgs.arguments.put("teamMembers", teamMembers);
                        return manyGroupsSharedMembersFragmentArgs;
                    }
                }
            }
        }
    }

    public long[] getSharedGroupIds() {
        return (long[]) this.arguments.get("sharedGroupIds");
    }

    public TeamMemberItemList getTeamMembers() {
        return (TeamMemberItemList) this.arguments.get("teamMembers");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && this.getClass() == object.getClass()) {
            ManyGroupsSharedMembersFragmentArgs that = (ManyGroupsSharedMembersFragmentArgs) object;
            // Each key is compared for presence first and then for value. Any mismatch returns
            // false at once, and teamMembers is checked only after the group ids agree.
            if (this.arguments.containsKey("sharedGroupIds") != that.arguments.containsKey("sharedGroupIds")) {
                return false;
            } else {
                if (this.getSharedGroupIds() != null) {
                    if (!this.getSharedGroupIds().equals(that.getSharedGroupIds())) {
                        return false;
                    }
                } else if (that.getSharedGroupIds() != null) {
                    return false;
                }

                if (this.arguments.containsKey("teamMembers") != that.arguments.containsKey("teamMembers")) {
                    return false;
                } else {
                    return this.getTeamMembers() != null ? this.getTeamMembers().equals(that.getTeamMembers()) : that.getTeamMembers() == null;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Standard 31-based combination. For example, ids {1} give 31 + 32 = 63, then 63 * 31 =
        // 1953 plus the team members' hash; a null member list adds 0.
        int result = 31 + Arrays.hashCode(this.getSharedGroupIds());
        result = 31 * result + (this.getTeamMembers() != null ? this.getTeamMembers().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ManyGroupsSharedMembersFragmentArgs{sharedGroupIds=" + this.getSharedGroupIds() + ", teamMembers=" + this.getTeamMembers() + "}";
    }
}
