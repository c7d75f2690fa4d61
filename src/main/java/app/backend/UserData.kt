/*
 * Backend model of a user's account, payment and subscription facts, plus channel and campaign.
 * Every field is nullable, mutable and null by default, so a partial response can fill in only
 * what it has.
 */
package app.backend

internal data class UserData(
    var created: Long? = null,
    var isNewUser: Boolean? = null,
    var firstVersion: String? = null,
    var payingCapacity: Long? = null,
    var paymentsCount: Long? = null,
    var paymentsSum: Double? = null,
    var subscriptionPaymentsCount: Long? = null,
    var subscriptionPaymentsSum: Double? = null,
    var subscriptionStatus: Long? = null,
    var channel: Long? = null,
    var campaign: Long? = null

) : BackendModel() {
    /**
     * Adds one tab-indented line per non-null field, in declaration order, and skips null fields;
     * for example, only created=5 gives "\tcreated: 5\n".
     */
    override fun toString(): String {
        val result = StringBuffer()

        created?.run {
            result.append("\tcreated: $this\n")
        }
        isNewUser?.run {
            result.append("\tisNewUser: $this\n")
        }
        firstVersion?.run {
            result.append("\tfirstVersion: $this\n")
        }
        payingCapacity?.run {
            result.append("\tpayingCapacity: $this\n")
        }
        paymentsCount?.run {
            result.append("\tpaymentsCount: $this\n")
        }
        paymentsSum?.run {
            result.append("\tpaymentsSum: $this\n")
        }
        subscriptionPaymentsCount?.run {
            result.append("\tsubscriptionPaymentsCount: $this\n")
        }
        subscriptionPaymentsSum?.run {
            result.append("\tsubscriptionPaymentsSum: $this\n")
        }
        subscriptionStatus?.run {
            result.append("\tsubscriptionStatus: $this\n")
        }
        channel?.run {
            result.append("\tchannel: $this\n")
        }
        campaign?.run {
            result.append("\tcampaign: $this\n")
        }

        // With every field null the buffer stays empty, so this fixed text is returned instead.
        if (result.isEmpty()) return "Empty failed"
        return result.toString()
    }
}
