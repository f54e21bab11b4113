/*
 * Handles taps on the opening-bank field. After a time-based click throttle, it starts
 * SelectedBankActivity for a result under bankRequestCode, passing the selected city and province
 * as serializable extras. It does this only when both are non-null and the area_name_open text in
 * the itemblockBankOpen row is not blank; otherwise it shows a prompt toast.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.ui.activity.mine.SelectedBankActivity
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class BankOpenPickerClickListener(
    private val view: View,
    private val interval: Long,
    private val act: EnterPriseRejectAct,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // A click within interval ms of the last accepted one is dropped unless the view is
        // Checkable; with interval 500 and a stored 1000, a tap at 1300 gives 300 and is ignored.
        if (now - view.getLongTag() <= interval) {
            if (view !is Checkable) return
        }
        view.setLongTag(now)
        view as TextView
        act.run {
            if (selectedProvince != null && selectedCity != null &&
                !act.findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen)
                    .findViewById<TextView>(R.id.area_name_open).text.toString().isBlank()
            ) {
                val data = Bundle()
                data.putSerializable("merchantCityBank", selectedCity)
                data.putSerializable("merchantProvinceBank", selectedProvince)
                startActivityForResult(
                    Intent(this, SelectedBankActivity::class.java).putExtras(data),
                    bankRequestCode
                )
            } else {
                showToast("请先选择省市区")
            }
        }
    }
}
