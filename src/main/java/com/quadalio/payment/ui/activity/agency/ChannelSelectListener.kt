package com.quadalio.payment.ui.activity.agency

import com.quadalio.payment.common.bean.PolicyCheckBean
import com.quadalio.payment.ui.adapter.PolicyChannelSelectAdapter

/**
 * Given to the checkbox adapter so its check events are accepted and dropped.
 */
class ChannelSelectListener : PolicyChannelSelectAdapter.PolicyChannelCheckedListener {
    override fun onItemChecked(position: Int, checkBean: PolicyCheckBean) {
        // Nothing to do: the channels on this screen are display-only.
    }
}
