/*
 * Immutable holder of four boolean flags, with value equality over all four, a hash mixing all
 * four and a readable string form.
 */
package app.profile;

public final class UserRelationStatus {
    public final boolean isSelf;
    public final boolean isFollowing;
    public final boolean isFollowedBy;
    public final boolean isMutual;

    public UserRelationStatus(boolean isSelf, boolean isFollowing, boolean isFollowedBy, boolean isMutual) {
        this.isSelf = isSelf;
        this.isFollowing = isFollowing;
        this.isFollowedBy = isFollowedBy;
        this.isMutual = isMutual;
    }

    /**
     * Equal only when all four flags match, checked in field order.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserRelationStatus)) {
            return false;
        }
        UserRelationStatus status = (UserRelationStatus) obj;
        if (isSelf != status.isSelf) {
            return false;
        }
        if (isFollowing != status.isFollowing) {
            return false;
        }
        if (isFollowedBy != status.isFollowedBy) {
            return false;
        }
        return isMutual == status.isMutual;
    }

    public int hashCode() {
        // Starts from isSelf's Boolean.hashCode times 31 (1231 * 31 = 38161 when true, 1237 * 31 =
        // 38347 when false), then folds in isFollowing and then isFollowedBy through
        // BooleanHashMixer.mixBoolean with 31.
        int hash = hashmix.BooleanHashMixer.mixBoolean(hashmix.BooleanHashMixer.mixBoolean(Boolean.hashCode(isSelf) * 31, 31, isFollowing), 31, isFollowedBy);
        // isMutual's hash is added last, with no further multiply.
        return Boolean.hashCode(isMutual) + hash;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("UserRelationStatus(isSelf=").append(isSelf).append(", isFollowing=").append(isFollowing).append(", isFollowedBy=");
        sb.append(isFollowedBy);
        sb.append(", isMutual=");
        sb.append(isMutual);
        sb.append(")");
        return sb.toString();
    }
}
