/*
 * Loads the merchant's transaction limits with one request when the screen is created and, on
 * success, writes them into fixed text views. Rows 1 to 5 each show one channel: a
 * single-transaction limit, then a daily and a monthly "used/limit" pair. Row 6 shows overall
 * daily and monthly pairs, and row 7 shows a daily withdrawal pair. Rows 1 to 5 take their used
 * amounts from the nested cumulate object, while rows 6 and 7 read top-level fields. After each
 * pair is set, the used part before the slash is tinted with the c_C30F23 color.
 */
package com.quadalio.payment.ui.activity.mine

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.MerchantLimitBean
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.filterDoubleNumStr
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_limit_details.*

class LimitDetailsAct : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_limit_details)
        // Runs after setContentView because the success callback writes into this layout's views.
        loadLimitDetail()
    }

    private fun loadLimitDetail(){
        // The request sends a null body. Views are filled only inside onSuccess, so they keep
        // their layout text until it runs.
        sendRequest(NetWorks.cumulateLimitDetail(null,object : CommDataObserver<MerchantLimitBean>(this){
            override fun onSuccess(rules: MerchantLimitBean) {
                tv_dayTime.text = "交易时间范围${rules.allowPayPeriod}"
                tv1_1.text = "${rules.unionpayOnceLimit.filterDoubleNumStr()}"
                // When cumulate is null, the safe call passes null to filterDoubleNumStr for the
                // used part, while the limit still comes from rules itself. For example, a
                // formatted used value of "150" and a limit of "5000" give the text "150/5000".
                tv1_2.text = "${rules.cumulate?.unionpayDayCumulate.filterDoubleNumStr()}/${rules.unionpayDayLimit.filterDoubleNumStr()}"
                // The span runs from 0 to the length of the used value, formatted again here, so
                // for "150/5000" it covers indices 0 to 3 and colors only "150". It comes after
                // the text is set, so the range falls within that text.
                SpanUtils.setColorSpan(tv1_2,0,rules.cumulate?.unionpayDayCumulate.filterDoubleNumStr().length,ContextCompat.getColor(context,R.color.c_C30F23))
                tv1_3.text = "${rules.cumulate?.unionpayMonthCumulate.filterDoubleNumStr()}/${rules.unionpayMonthLimit.filterDoubleNumStr()}"
                SpanUtils.setColorSpan(tv1_3,0,rules.cumulate?.unionpayMonthCumulate.filterDoubleNumStr().length,ContextCompat.getColor(context,R.color.c_C30F23))
                tv2_1.text = "${rules.alipayOnceLimit.filterDoubleNumStr()}"
                tv2_2.text = "${rules.cumulate?.alipayDayCumulate.filterDoubleNumStr()}/${rules.alipayDayLimit.filterDoubleNumStr()}"
                SpanUtils.setColorSpan(tv2_2,0,rules.cumulate?.alipayDayCumulate.filterDoubleNumStr().length,ContextCompat.getColor(context,R.color.c_C30F23))
                tv2_3.text = "${rules.cumulate?.alipayMonthCumulate.filterDoubleNumStr()}/${rules.alipayMonthLimit.filterDoubleNumStr()}"
                SpanUtils.setColorSpan(tv2_3,0,rules.cumulate?.alipayMonthCumulate.filterDoubleNumStr().length,ContextCompat.getColor(context,R.color.c_C30F23))
                tv3_1.text = "${rules.wechatOnceLimit.filterDoubleNumStr()}"
                tv3_2.text = "${rules.cumulate?.wechatDayCumulate.filterDoubleNumStr()}/${rules.wechatDayLimit.filterDoubleNumStr()}"
                SpanUtils.setColorSpan(tv3_2,0,rules.cumulate?.wechatDayCumulate.filterDoubleNumStr().length,ContextCompat.getColor(context,R.color.c_C30F23))
                tv3_3.text = "${rules.cumulate?.wechatMonthCumulate.filterDoubleNumStr()}/${rules.wechatMonthLimit.filterDoubleNumStr()}"
                SpanUtils.setColorSpan(tv3_3,0,rules.cumulate?.wechatMonthCumulate.filterDoubleNumStr().length,ContextCompat.getColor(context,R.color.c_C30F23))
                tv4_1.text = "${rules.eposOnceLimit.filterDoubleNumStr()}"
                tv4_2.text = "${rules.cumulate?.eposDayCumulate.filterDoubleNumStr()}/${rules.eposDayLimit.filterDoubleNumStr()}"
                SpanUtils.setColorSpan(tv4_2,0,rules.cumulate?.eposDayCumulate.filterDoubleNumStr().length,ContextCompat.getColor(context,R.color.c_C30F23))
                tv4_3.text = "${rules.cumulate?.eposMonthCumulate.filterDoubleNumStr()}/${rules.eposMonthLimit.filterDoubleNumStr()}"
                SpanUtils.setColorSpan(tv4_3,0,rules.cumulate?.eposMonthCumulate.filterDoubleNumStr().length,ContextCompat.getColor(context,R.color.c_C30F23))
                tv5_1.text = "${rules.eposOnceSelfLimit.filterDoubleNumStr()}"
                // Row 5 reads the self variants of the epos fields, and their limit names order
                // the words differently from the cumulate names.
                tv5_2.text = "${rules.cumulate?.eposSelfDayCumulate.filterDoubleNumStr()}/${rules.eposDaySelfLimit.filterDoubleNumStr()}"
                SpanUtils.setColorSpan(tv5_2,0,rules.cumulate?.eposSelfDayCumulate.filterDoubleNumStr().length,ContextCompat.getColor(context,R.color.c_C30F23))
                tv5_3.text = "${rules.cumulate?.eposSelfMonthCumulate.filterDoubleNumStr()}/${rules.eposMonthSelfLimit.filterDoubleNumStr()}"
                SpanUtils.setColorSpan(tv5_3,0,rules.cumulate?.eposSelfMonthCumulate.filterDoubleNumStr().length,ContextCompat.getColor(context,R.color.c_C30F23))
                // Rows 6 and 7 have no single-transaction text.
                tv6_2.text = "${rules.dayCumulate.filterDoubleNumStr()}/${rules.dayPayLimit.filterDoubleNumStr()}"
                SpanUtils.setColorSpan(tv6_2,0,rules.dayCumulate.filterDoubleNumStr().length,ContextCompat.getColor(context,R.color.c_C30F23))
                tv6_3.text = "${rules.monthCumulate.filterDoubleNumStr()}/${rules.monthPayLimit.filterDoubleNumStr()}"
                SpanUtils.setColorSpan(tv6_3,0,rules.monthCumulate.filterDoubleNumStr().length,ContextCompat.getColor(context,R.color.c_C30F23))

                // The daily withdrawal pair is tinted the same way as the rows above.
                tv7_2.text = "${rules.d0DayWithdrawCumulate.filterDoubleNumStr()}/${rules.d0DayWithdrawLimit.filterDoubleNumStr()}"
                SpanUtils.setColorSpan(tv7_2,0,rules.d0DayWithdrawCumulate.filterDoubleNumStr().length,ContextCompat.getColor(context,R.color.c_C30F23))
            }
        }))
    }

}
