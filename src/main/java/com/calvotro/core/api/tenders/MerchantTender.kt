package com.calvotro.core.api.tenders

import java.io.Serializable
import java.util.Locale

open class MerchantTender(

    /**
     * The backend ID of the tender.
     */
    @JvmField var id: String? = null,

    /**
     *
     * True indicates the tender is editable.
     */
    @JvmField var editable: Boolean = false,

    /**
     * The tender identifier. This is an annotation-like key-value string that tells us how the tender works.
     */
    @JvmField var labelKey: String? = null,

    /**
     * Custom name of the tender
     * (eg. "Class Card").
     */
    @JvmField var label: String? = null,

    /**
     * True if paying with this tender should open the cash drawer, false
     *  otherwise.

     */
    @JvmField var opensCashDrawer: Boolean = false,

    /**
     * True to indicates the tender is enabled to be used for an order.
     */
    @JvmField var enabled: Boolean = false,

    /**
     * True to indicate this tender is visible in the tenders list.
     */
    @JvmField var visible: Boolean = false,

    /**
     * TenderInstruction could be rendered on the checkout page
     * to provide guidance on how to use the tender.
     */
    @JvmField var instruction: String? = null,
) : Serializable {


    fun isCreditOrDebit(): Boolean {
        // Only exact label keys match; a null labelKey yields false for every is* check in this
        // class.
        return CREDIT_CARD == labelKey || DEBIT_CARD == labelKey
    }

    fun isEbt(): Boolean {
        return EBT == labelKey
    }

    val isGiftCard: Boolean
        get() = GIFT_CARD == labelKey

    /**
     * Merchant tenders which should prompt for tip selection prior to the
     * transaction being processed.
     *
     * @return whether or not to collect tip on tender selection
     */
    val isSupportsTipOnTenderSelect: Boolean
        get() = isAlipay || isWeChat() || isGyft() || isCreditOrDebit()

    val isAlipay: Boolean
        get() = ALIPAY == labelKey

    val isTelecheck: Boolean
        get() = TELECHECK == labelKey

    fun isWeChat(): Boolean {
        return WECHAT == labelKey
    }

    fun isGyft(): Boolean {
        return GYFT == labelKey || GYFT_DEV == labelKey
    }

    fun isArgDiscountCard(): Boolean {
        return ARG_DISCOUNT_CARD == labelKey
    }

    fun getBilingualSecondaryLanguageTag(): String? {
        return when {
            // Alipay and WeChat tenders return the tag for simplified Chinese; every other tender
            // returns null.
            isAlipay || isWeChat() -> Locale.SIMPLIFIED_CHINESE.toLanguageTag()
            else -> null
        }
    }

    fun isExternalIPGPayment(): Boolean {
        return EXTERNAL_IPG_PAYMENT == labelKey
    }

    fun isPayPal(): Boolean {
        return PAYPAL == labelKey
    }

    fun isVenmo(): Boolean {
        return VENMO == labelKey
    }


    /**
     * Only PayPal and Venmo count as QR-scan tenders; Alipay and WeChat do not.
     */
    fun isQrScan(): Boolean {
        return isPayPal() || isVenmo()
    }

    /**
     * A customer-facing tender enables the payer to make the tender selection on their own.
     */
    fun isCustomerFacing(): Boolean {
        // EBT is customer-facing but not a gateway tender, so it also counts as external.
        return isAlipay || isWeChat() || isEbt() || isVenmo() || isPayPal()
    }

    fun isCash(): Boolean {
        return CASH == labelKey
    }

    fun isGatewayTender(): Boolean {
        // A null labelKey is never in the set, so a tender without a key is not a gateway tender.
        return GATEWAY_TENDERS.contains(labelKey)
    }

    fun isExternalTender(): Boolean {
        // Always the negation of isGatewayTender, so unknown, cash, check and null label keys all
        // count as external.
        return !GATEWAY_TENDERS.contains(labelKey)
    }

    companion object {
        const val EBT = "com.calvotro.ebt"
        const val CREDIT_CARD = "com.calvotro.tender.credit_card"
        const val LEVEL_UP = "com.calvotro.tender.level_up"
        const val GIFT_CARD = "com.calvotro.giftcard"
        const val DEBIT_CARD = "com.calvotro.tender.debit_card"
        const val EXTERNAL_PAYMENT = "com.calvotro.tender.external_payment"
        const val EXTERNAL_PIN_DEBIT = "com.calvotro.tender.external_pin_debit"
        const val EXTERNAL_GIFT_CARD = "com.calvotro.tender.external_gift_card"
        const val CASH = "com.calvotro.tender.cash"
        const val ALIPAY = "com.calvotro.alipay"
        const val TELECHECK = "com.calvotro.telecheck"
        const val CHECK = "com.calvotro.tender.check"
        const val GYFT = "com.gyft.gyftcard"
        const val GYFT_DEV = "com.gyft.gyftcard.sandbox"
        const val WECHAT = "com.calvotro.wechat"
        const val ARG_DISCOUNT_CARD = "com.calvotro.tender.argentina.discount"
        const val EXTERNAL_IPG_PAYMENT = "com.calvotro.external_ipg_payment"
        const val PAYPAL = "com.calvotro.paypal"
        const val VENMO = "com.calvotro.venmo"

        /**
         * Membership here decides isGatewayTender and isExternalTender; adding a key moves that
         * tender from external to gateway.
         */
        private val GATEWAY_TENDERS: Set<String> = setOf(
            CREDIT_CARD, DEBIT_CARD, ALIPAY, WECHAT, PAYPAL, VENMO, ARG_DISCOUNT_CARD,
        )

        /**
         * Fixed so serialized tenders remain readable while the class changes compatibly.
         */
        private const val serialVersionUID = -9215497370514036187L
    }
}
