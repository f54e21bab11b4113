/*
 * Forwards a rate-sync request for one policy to the adapter's sync-rate listener instead of
 * acting itself, so the hosting screen decides what syncing does.
 */
package com.quadalio.payment.ui.adapter

import android.view.View
import android.widget.Checkable

import com.quadalio.payment.common.bean.PolicyMGT
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class SyncRateClickListener(
    private val view: View,
    private val delay: Long,
    private val adapter: AgencyPolicyMGTAdapter,
    private val bean: PolicyMGT
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - getLongTag(view) > delay || view is Checkable) {
            setLongTag(view, currentTimeMillis)
            // Read at tap time. If setSyncRateListener was never called or was given null, an
            // accepted tap only updates the stored time.
            if (adapter.getSyncRateListener() != null) {
                adapter.getSyncRateListener()?.onSyncRate(bean)
            }
        }
    }
}
