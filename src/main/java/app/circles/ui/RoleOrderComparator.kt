package app.circles.ui

// Orders circle members: the owner first, then admins, then everyone else.
class RoleOrderComparator : Comparator<CircleMemberSettingItem> {
    override fun compare(a: CircleMemberSettingItem, b: CircleMemberSettingItem): Int {
        fun rank(item: CircleMemberSettingItem): Int = when (item.role) {
            "owner" -> 0
            "admin" -> 1
            else -> 2
        }
        // Same-role members compare equal; a stable sort such as sortedWith keeps their input
        // order.
        return compareValues(rank(a), rank(b))
    }
}
