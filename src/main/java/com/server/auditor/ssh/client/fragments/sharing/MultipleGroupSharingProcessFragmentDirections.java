/*
 * Builds the two navigation actions that leave the sharing process screen. One goes to the
 * invitations screen with the shared group ids, and the other goes to the members screen with
 * those ids plus the team member list. Static factories call private constructors, which reject
 * null and store each argument in a HashMap under its Bundle key. getArguments copies the stored
 * values into a new Bundle on every call. equals, hashCode and toString are built from the same
 * map plus the fixed action id.
 */
package com.server.auditor.ssh.client.fragments.sharing;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.teams.TeamMemberItemList;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Actions out of the multiple-group sharing process screen. Each action carries its arguments and
 * a fixed navigation action id.
 */
public class MultipleGroupSharingProcessFragmentDirections {

    /**
     * This is the only way to build the action, since its constructor is private. A null array
     * throws IllegalArgumentException at this call instead of later during navigation.
     */
    public static ActionToManyGroupsSharedInvitationsFragment actionToManyGroupsSharedInvitationsFragment(long[] sharedGroupIds) {
        return new ActionToManyGroupsSharedInvitationsFragment(sharedGroupIds);
    }

    /**
     * Builds the members action. Both arguments are checked before the action exists, so the
     * caller gets the error at the call site.
     */
    public static ActionToManyGroupsSharedMembersFragment actionToManyGroupsSharedMembersFragment(long[] sharedGroupIds, TeamMemberItemList teamMembers) {
        return new ActionToManyGroupsSharedMembersFragment(sharedGroupIds, teamMembers);
    }

    public static class ActionToManyGroupsSharedInvitationsFragment implements NavDirections {
        /**
         * Maps each Bundle key to its value. Only the constructor writes to it, so it always holds
         * sharedGroupIds with a non-null array.
         */
        private final HashMap arguments;

        /**
         * Null is rejected here, so getArguments always finds the key and never writes a null
         * array. An empty array is allowed.
         */
        private ActionToManyGroupsSharedInvitationsFragment(long[] sharedGroupIds) {
            this.arguments = new HashMap();
            if (sharedGroupIds == null) {
                throw new IllegalArgumentException("Argument \"sharedGroupIds\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("sharedGroupIds", sharedGroupIds);
            }
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // For instances from the factory this check is always true. The Bundle is new on each
            // call, so changing its entries leaves this action's map as it is.
            if (this.arguments.containsKey("sharedGroupIds")) {
                bundle.putLongArray("sharedGroupIds", (long[]) this.arguments.get("sharedGroupIds"));
            }

            return bundle;
        }

        @Override
        public int getActionId() {
            // Fixed per action class. equals and hashCode include it, so actions with the same
            // arguments but different ids differ.
            return R.id.action_multipleGroupSharingProcessFragment_to_manyGroupsSharedInvitationsFragment;
        }

        /**
         * Returns the stored array itself, not a copy. Changes a caller makes to it show up in
         * getArguments and hashCode.
         */
        public long[] getSharedGroupIds() {
            return (long[]) this.arguments.get("sharedGroupIds");
        }

        @Override
        public boolean equals(Object object) {
            // The getClass check means a subclass or another action type is never equal, even with
            // the same ids.
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                ActionToManyGroupsSharedInvitationsFragment that = (ActionToManyGroupsSharedInvitationsFragment) object;
                // Checks run in order: key presence, then whether each value is null, then the
                // values, and last the action id. The first mismatch returns false.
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

                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Seed 1, folded with 31. For an empty array: 31 * 1 + 1 = 32, then 32 * 31 + actionId
            // = 992 + actionId.
            byte seed = 1;
            // Worked example for the ids {5}: Arrays.hashCode gives 31 + 5 = 36, so result is 31 +
            // 36 = 67, then 67 * 31 = 2077 plus the action id.
            int result = 31 * seed + Arrays.hashCode(this.getSharedGroupIds());
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Concatenating a long[] prints its type and identity hash, not the ids, so two logs
            // of the same ids can differ.
            return "ActionMultipleGroupSharingProcessFragmentToManyGroupsSharedInvitationsFragment(actionId=" +
                    this.getActionId() + "){" + "sharedGroupIds=" + this.getSharedGroupIds() + "}";
        }
    }

    /**
     * Works like the invitations action, but also carries the team member list, which getArguments
     * writes as Parcelable or Serializable.
     */
    public static class ActionToManyGroupsSharedMembersFragment implements NavDirections {
        private final HashMap arguments;

        /**
         * Both arguments must be non-null. Group ids are checked first, so when both are null the
         * error names sharedGroupIds.
         */
        private ActionToManyGroupsSharedMembersFragment(long[] sharedGroupIds, TeamMemberItemList teamMembers) {
            this.arguments = new HashMap();
            if (sharedGroupIds == null) {
                throw new IllegalArgumentException("Argument \"sharedGroupIds\" is marked as non-null but was passed a null value.");
            } else {
                // The ids are stored before teamMembers is checked. A throw here discards the
                // half-filled action, so no built instance lacks either key.
                this.arguments.put("sharedGroupIds", sharedGroupIds);
                if (teamMembers == null) {
                    throw new IllegalArgumentException("Argument \"teamMembers\" is marked as non-null but was passed a null value.");
                } else {
                    this.arguments.put("teamMembers", teamMembers);
                }
            }
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("sharedGroupIds")) {
                bundle.putLongArray("sharedGroupIds", (long[]) this.arguments.get("sharedGroupIds"));
            }

            // Keys match ManyGroupsSharedMembersFragmentArgs.fromBundle, which reads both
            // sharedGroupIds and teamMembers back.
            if (this.arguments.containsKey("teamMembers")) {
                TeamMemberItemList teamMembers = (TeamMemberItemList) this.arguments.get("teamMembers");
                // Parcelable is tried first and Serializable second. A type that is neither fails
                // only when the bundle is built, with UnsupportedOperationException.
                if (Parcelable.class.isAssignableFrom(TeamMemberItemList.class) || teamMembers == null) {
                    bundle.putParcelable("teamMembers", (Parcelable) Parcelable.class.cast(teamMembers));
                } else {
                    // This check looks at the class, not the value, so it gives the same result
                    // for every instance.
                    if (!Serializable.class.isAssignableFrom(TeamMemberItemList.class)) {
                        throw new UnsupportedOperationException(TeamMemberItemList.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    bundle.putSerializable("teamMembers", (Serializable) Serializable.class.cast(teamMembers));
                }
            }

            return bundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_multipleGroupSharingProcessFragment_to_manyGroupsSharedMembersFragment;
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
                ActionToManyGroupsSharedMembersFragment that = (ActionToManyGroupsSharedMembersFragment) object;
                // The ids are compared exactly as in the invitations action. teamMembers is only
                // reached once the ids match.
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

                    // The same presence, null and value checks are repeated for teamMembers, using
                    // TeamMemberItemList.equals.
                    if (this.arguments.containsKey("teamMembers") != that.arguments.containsKey("teamMembers")) {
                        return false;
                    } else {
                        if (this.getTeamMembers() != null) {
                            if (!this.getTeamMembers().equals(that.getTeamMembers())) {
                                return false;
                            }
                        } else if (that.getTeamMembers() != null) {
                            return false;
                        }

                        return this.getActionId() == that.getActionId();
                    }
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            byte seed = 1;
            // Folds the array, teamMembers (0 if null) and actionId in that order. Reordering
            // changes every hash value.
            int result = 31 * seed + Arrays.hashCode(this.getSharedGroupIds());
            // Example with an empty array, a list hashing to h and action id a: 32, then 992 + h,
            // then 30752 + 31h + a. This is int arithmetic, so it can wrap.
            result = 31 * result + (this.getTeamMembers() != null ? this.getTeamMembers().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            // The array prints as its type and identity hash. The list prints as its own toString
            // returns.
            return "ActionMultipleGroupSharingProcessFragmentToManyGroupsSharedMembersFragment(actionId=" + this.getActionId() + "){" + "sharedGroupIds=" + this.getSharedGroupIds() + ", teamMembers=" + this.getTeamMembers() + "}";
        }
    }
}
