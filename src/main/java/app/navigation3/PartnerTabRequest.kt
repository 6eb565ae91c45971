/*
 * Request to open the partner tab, optionally for a playDate. createdAt is stamped from
 * System.nanoTime() at every construction, copy() included, and joins equals and hashCode, so
 * separate requests for one date normally differ.
 */
package app.navigation3

public data class PartnerTabRequest(
  public val playDate: String?,
) {
  public val createdAt: Long = System.nanoTime()

  public override fun toString(): String = "PartnerTabRequest(playDate=$playDate, id=$createdAt)"

  public override fun hashCode(): Int {
    var result = 0
    result = 31 * result + (playDate?.hashCode() ?: 0)
    result = 31 * result + (createdAt.hashCode())
    return result
  }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PartnerTabRequest) return false
    if (playDate != other.playDate) return false
    if (createdAt != other.createdAt) return false
    return true
  }
}
