/*
 * Immutable description of one team: numeric id, owner and owner name, whether the current user
 * owns it, member and slot counts, name, permission strings and encryption schema. Getters expose
 * the values as passed in. Equality and hashing cover all nine fields.
 */
package com.server.auditor.ssh.client.app.accountdata;

import java.util.List;
import java.util.Objects;

public final class TeamInfo {
    private final int id;
    private final String owner;
    private final String ownerName;
    private final boolean isOwner;
    private final int membersCount;
    private final int slotsCount;
    private final String name;
    /**
     * The constructor keeps the list it was given and the getter returns that same reference, so
     * changes made through it also change equals and hashCode.
     */
    private final List<String> teamPermissions;
    private final String encryptionSchema;

    /**
     * Assigns every argument as is; no field is checked, and membersCount is not compared with
     * slotsCount.
     */
    public TeamInfo(int id,
                    String owner,
                    String ownerName,
                    boolean isOwner,
                    int membersCount,
                    int slotsCount,
                    String name,
                    List<String> teamPermissions,
                    String encryptionSchema) {
        this.id = id;
        this.owner = owner;
        this.ownerName = ownerName;
        this.isOwner = isOwner;
        this.membersCount = membersCount;
        this.slotsCount = slotsCount;
        this.name = name;
        this.teamPermissions = teamPermissions;
        this.encryptionSchema = encryptionSchema;
    }

    public final int getId() {
        return id;
    }

    public final int getMembersCount() {
        return membersCount;
    }

    public final String getName() {
        return name;
    }

    public final String getOwner() {
        return owner;
    }

    public final String getOwnerName() {
        return ownerName;
    }

    public final int getSlotsCount() {
        return slotsCount;
    }

    public final List<String> getTeamPermissions() {
        return teamPermissions;
    }

    public final boolean isOwner() {
        return isOwner;
    }

    public final String getEncryptionSchema() {
        return encryptionSchema;
    }

    /**
     * Compares all nine fields. Objects.equals handles the null strings and the list, and list
     * equality is order-sensitive, so the same permissions in another order make the teams
     * unequal.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TeamInfo) {
                TeamInfo that = (TeamInfo) other;
                if (id == that.id
                        && Objects.equals(owner, that.owner)
                        && Objects.equals(ownerName, that.ownerName)
                        && isOwner == that.isOwner
                        && membersCount == that.membersCount
                        && slotsCount == that.slotsCount
                        && Objects.equals(name, that.name)
                        && Objects.equals(teamPermissions, that.teamPermissions)
                        && Objects.equals(encryptionSchema, that.encryptionSchema)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Each step adds a field's hash, with 0 for null and 1 or 0 for isOwner, and then multiplies
     * the total by 31. The last step adds encryptionSchema without a final multiplication. int
     * overflow wraps silently, which only changes the hash value, not its consistency with equals.
     */
    @Override
    public int hashCode() {
        int result = this.id * 31;
        result = (result + (owner != null ? owner.hashCode() : 0)) * 31;
        result = (result + (ownerName != null ? ownerName.hashCode() : 0)) * 31;
        result = (((result + (isOwner ? 1 : 0)) * 31 + this.membersCount) * 31 + this.slotsCount) * 31;
        result = (result + (name != null ? name.hashCode() : 0)) * 31;
        result = (result + (teamPermissions != null ? teamPermissions.hashCode() : 0)) * 31;
        return result + (encryptionSchema != null ? encryptionSchema.hashCode() : 0);
    }

    /**
     * Prints every field, including the permission list through its own toString.
     */
    @Override
    public String toString() {
        return "TeamResponseGrpc(id=" + id
                + ", owner=" + owner
                + ", ownerName=" + ownerName
                + ", isOwner=" + isOwner
                + ", membersCount=" + membersCount
                + ", slotsCount=" + slotsCount
                + ", name=" + name
                + ", teamPermissions=" + teamPermissions
                + ", encryptionSchema=" + encryptionSchema
                + ")";
    }
}
