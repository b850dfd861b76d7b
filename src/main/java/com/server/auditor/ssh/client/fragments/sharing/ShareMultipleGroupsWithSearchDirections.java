/*
 * Provides the single navigation action from the group search screen to the sharing process
 * screen. The static factory calls a private constructor that rejects a null array and stores it
 * under groupIds. getArguments copies it into a fresh Bundle, and equals, hashCode and toString
 * are derived from the stored array and the fixed action id.
 */
package com.server.auditor.ssh.client.fragments.sharing;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Action from the group search screen to the sharing process screen, carrying the chosen group
 * ids.
 */
public class ShareMultipleGroupsWithSearchDirections {

    /**
     * This is the only way to build the action. A null groupIds throws IllegalArgumentException at
     * this call, not later.
     */
    public static ActionToMultipleGroupSharingProcessFragment actionToMultipleGroupSharingProcess(long[] groupIds) {
        return new ActionToMultipleGroupSharingProcessFragment(groupIds);
    }

    public static class ActionToMultipleGroupSharingProcessFragment implements NavDirections {
        /**
         * Only the constructor writes to this map, so it always holds groupIds with a non-null
         * array.
         */
        private final HashMap arguments;

        /**
         * A null array is rejected at construction. An empty array is kept and passed on
         * unchanged.
         */
        private ActionToMultipleGroupSharingProcessFragment(long[] groupIds) {
            this.arguments = new HashMap();
            if (groupIds == null) {
                throw new IllegalArgumentException("Argument \"groupIds\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("groupIds", groupIds);
            }
        }

        @Override
        public Bundle getArguments() {
            // The key must match MultipleGroupSharingProcessFragmentArgs.fromBundle, which throws
            // when groupIds is absent.
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("groupIds")) {
                bundle.putLongArray("groupIds", (long[]) this.arguments.get("groupIds"));
            }

            return bundle;
        }

        @Override
        public int getActionId() {
            // Fixed action id. It takes part in equals and hashCode along with the ids.
            return R.id.action_shareMultipleGroupsWithSearch_to_multipleGroupSharingProcessFragment;
        }

        /**
         * Returns the stored array without copying it, so changes a caller makes alter this
         * action's arguments and hash.
         */
        public long[] getGroupIds() {
            return (long[]) this.arguments.get("groupIds");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                ActionToMultipleGroupSharingProcessFragment that = (ActionToMultipleGroupSharingProcessFragment) object;
                // Checks run in order: key presence, then nullness, then the arrays, and last the
                // action id. The getClass check above keeps other action types from ever being
                // equal.
                if (this.arguments.containsKey("groupIds") != that.arguments.containsKey("groupIds")) {
                    return false;
                } else {
                    if (this.getGroupIds() != null) {
                        if (!this.getGroupIds().equals(that.getGroupIds())) {
                            return false;
                        }
                    } else if (that.getGroupIds() != null) {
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
            // Seed 1, then 31 * result + part for each field. For an empty array: 32, then 992 +
            // actionId.
            byte seed = 1;
            // Worked example for {5}: Arrays.hashCode gives 31 + 5 = 36, so result is 31 + 36 =
            // 67, then 67 * 31 = 2077 plus the action id.
            int result = 31 * seed + Arrays.hashCode(this.getGroupIds());
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            // The array prints as its type and identity hash, not as the ids.
            return "ActionShareMultipleGroupsWithSearchToMultipleGroupSharingProcessFragment(actionId=" + this.getActionId() + "){" + "groupIds=" + this.getGroupIds() + "}";
        }
    }
}
