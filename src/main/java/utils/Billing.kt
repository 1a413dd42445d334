/*
 * start must run first, since billingClient is lateinit. The connection, the product query and
 * purchases all answer by callback, so isInitialized and productDetailsList keep their empty
 * values until those callbacks arrive.
 */
package utils

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.i_2

/**
 * The one-time upgrade purchase: connects the billing client, loads the upgrade's details and
 * records a completed purchase in Prefs.
 */
object Billing {
    const val PRO_UPGRADE = "lucky_bunny.stitchit.pro_upgrade"

    var isInitialized = false
    var activity: Activity? = null
    var productDetailsList: List<i_2> = emptyList()
    lateinit var billingClient: BillingClient

    fun start(context: Context) {
        // These are cleared first so that a repeated start never carries state over from an
        // earlier connection.
        isInitialized = false
        productDetailsList = emptyList()
        billingClient = BillingClient(context) { result, purchases -> onPurchasesUpdated(result, purchases) }
        billingClient.startConnection { setup ->
            if (setup.responseCode != 0) return@startConnection
            isInitialized = true
            billingClient.queryProductDetails(listOf(PRO_UPGRADE)) { _, details -> productDetailsList = details }
        }
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<String>?) {
        // A purchase counts only with a zero code and PRO_UPGRADE in the list; a null list or any
        // other code changes nothing.
        if (result.responseCode == 0 && purchases?.contains(PRO_UPGRADE) == true) {
            Prefs.setUpgraded(true)
        }
    }
}
