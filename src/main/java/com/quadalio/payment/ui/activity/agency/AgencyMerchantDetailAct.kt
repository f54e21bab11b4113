/*
 * Shows one merchant's details, looked up by the merchant number passed in the launching Intent,
 * and opens AgencyMerchantPolicyAct for the same merchant. onCreate inflates the layout, then
 * initViews attaches two lazily built list adapters and the next-step button, and then
 * loadMerchantDetail requests the detail. On success it fills the text views and both lists. Both
 * lists share one row layout with a copy icon, and every copy or next-step click passes through a
 * per-view 800 ms debounce.
 */
package com.quadalio.payment.ui.activity.agency

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.bean.AgencyMerchantDetailsBean
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import kotlinx.android.synthetic.main.activity_agency_merchant_details.*

// Runs the action on click, ignoring repeated clicks within 800 ms; checkable views always pass.
private inline fun View.onFastClick(crossinline action: () -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // The last accepted click time is stored on the view itself, so each view throttles on its
        // own; e.g. accepted at 1000, then 1500 is ignored (500 ≤ 800) and 1900 is accepted (900 >
        // 800).
        if (currentTimeMillis - getLongTag() > 800 || this is Checkable) {
            setLongTag(currentTimeMillis)
            action()
        }
    }
}

class AgencyMerchantDetailAct : BaseActivity() {
    /**
     * Built on first access, so initViews and the success callback share the same adapter
     * instance.
     */
    val channelAdapter by lazy {
        createChannelAdapter()
    }
    val codeplateAdapter by lazy {
        createCodeplateAdapter()
    }


    private fun loadMerchantDetail(merchantNo: String) {

        val body = mapOf("merchantNo" to merchantNo)
        sendRequest(NetWorks.orgUserDetail(body, object : CommDataObserver<AgencyMerchantDetailsBean>(this) {
            override fun onSuccess(detail: AgencyMerchantDetailsBean) {
                findViewById<TextView>(R.id.tvmerchantName).text = detail.userName
                // User types "1" and "2" see a masked phone with no copy icon. Every other type
                // sees the full login account and can copy it.
                if ("1" == EnvConfig.getUserType()||"2" == EnvConfig.getUserType()){
                    findViewById<TextView>(R.id.tvmerchantPhone).text = StringUtils.maskPhone(detail.loginAccount)
                    findViewById<ImageView>(R.id.ivCopy).visibility = View.GONE
                }else{
                    findViewById<ImageView>(R.id.ivCopy).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvmerchantPhone).text = detail.loginAccount
                    // The copy listener is attached only once the detail has loaded, so it always
                    // copies the loaded account.
                    findViewById<ImageView>(R.id.ivCopy).apply { onFastClick {
                        SpanUtils.copyToClipboard(this@AgencyMerchantDetailAct,detail.loginAccount)
                    } }
                }
                findViewById<TextView>(R.id.tvmerchantId).text = detail.merchantNo
                // Statuses 0 to 4 map to fixed labels. Any other value is shown as its number,
                // e.g. 7 shows "7".
                findViewById<TextView>(R.id.tvmerchantState).text = when (detail.authStatus) {
                    0 -> "未实名"
                    1 -> "实名认证待审核"
                    2 -> "实名认证审核未通过"
                    3 -> "实名认证审核通过,待提交信息"
                    4 -> "入网成功"
                    else -> "${detail.authStatus}"
                }

                // The reason panel is only ever made visible here, for status 2, and the reason
                // text is set for every status.
                if (detail.authStatus==2) findViewById<FrameLayout>(R.id.llReason).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvmerchantReason).text = detail.authMsg

                // Both lists are filled from the same response.
                channelAdapter.setItems(detail.channelMerList)
                codeplateAdapter.setItems(detail.qrcodeSnList)
            }
        }))
    }

    fun createChannelAdapter(): BaseRecyclerViewAdapter<AgencyMerchantDetailsBean.ChannelMer, BaseRecyclerViewAdapter.ViewHolder> {
        return object : BaseRecyclerViewAdapter<AgencyMerchantDetailsBean.ChannelMer, BaseRecyclerViewAdapter.ViewHolder>(this) {
            override fun getLayoutId(): Int {
                return R.layout.item_recycler_copy
            }

            override fun bindItem(holder: ViewHolder, s: AgencyMerchantDetailsBean.ChannelMer, position: Int) {
                // A row reads channel:number(name), e.g. "A", "123" and "Shop" give "A:123(Shop)".
                holder.itemView.findViewById<TextView>(R.id.content).text = "${s.channelName}:${s.chlMerchantNo}" +
                        "(${s.chlMerchantName})"
                holder.itemView.findViewById<View>(R.id.ivCopy).apply { onFastClick {
                    // Only the channel merchant number is copied, not the whole row text.
                    SpanUtils.copyToClipboard(this@AgencyMerchantDetailAct,s.chlMerchantNo)
                } }
                // The shared row layout's extra icon is hidden in both lists.
                holder.itemView.findViewById<View>(R.id.iv).visibility = View.GONE

            }
        }
    }

    fun createCodeplateAdapter(): BaseRecyclerViewAdapter<AgencyMerchantDetailsBean.QrCodeSN, BaseRecyclerViewAdapter.ViewHolder> {
        return object : BaseRecyclerViewAdapter<AgencyMerchantDetailsBean.QrCodeSN, BaseRecyclerViewAdapter.ViewHolder>(this) {
            override fun getLayoutId(): Int {
                return R.layout.item_recycler_copy
            }

            override fun bindItem(holder: ViewHolder, s: AgencyMerchantDetailsBean.QrCodeSN, position: Int) {
                holder.itemView.findViewById<TextView>(R.id.content).text = "${s.qrcodeSn}"
                holder.itemView.findViewById<View>(R.id.ivCopy).apply { onFastClick {
                    SpanUtils.copyToClipboard(this@AgencyMerchantDetailAct,s.qrcodeSn)
                } }
                holder.itemView.findViewById<View>(R.id.iv).visibility = View.GONE

            }
        }
    }


    private fun initViews() {
        RecyclerViewHelper.setFullyVerticalLayout(codeplateRecyclerView)
        RecyclerViewHelper.setFullyVerticalLayout(channelRecyclerView)

        findViewById<Button>(R.id.next_step).apply { onFastClick {
            // The extra is read again at click time and forwarded as is, rather than reusing the
            // string built in onCreate.
            val merchantNo = intent.getStringExtra("merchantNo")
            startActivity(Intent(this@AgencyMerchantDetailAct, AgencyMerchantPolicyAct::class.java)
                    .putExtra("merchantNo",merchantNo))
        } }

        channelRecyclerView.adapter = channelAdapter
        codeplateRecyclerView.adapter = codeplateAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agency_merchant_details)
        // The template turns a missing extra into the text "null", so the request always gets a
        // string.
        val merchantNo = "${intent.getStringExtra("merchantNo")}"
        // Views and adapters are set up before the request, so the success callback finds the
        // lists already attached.
        initViews()
        loadMerchantDetail(merchantNo)
    }

}
