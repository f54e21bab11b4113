/*
 * Shows the outcome of a QR payment and, while it is pending, polls the server until the status is
 * known. onCreate reads paystatus, payType and orderNo from the intent and draws that state. State
 * 3 shows a pending view, starts a looping icon animation and posts message 0 to pollHandler after
 * 2 seconds. Each message increments queryCount and sends one status query: a reply moves the
 * screen to paid or failed, and an error posts the next message 2 seconds later. Once queryCount
 * passes 5, the screen shows the unknown state with a button to the records screen. onDestroy
 * cancels the animations and drops pending poll messages.
 */
package com.quadalio.payment.ui.activity.receivablespay

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.common.base.ActivityStack
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.QrCodeSwept
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.view.TopView

/**
 * 显示扫码收款结果以及轮询交易状态
 */
class ReceivablesResultActivity : BaseActivity() {

    /**
     * 定时轮询Handler，在 onDestroy() 中移除待处理的消息
     */
    @SuppressLint("HandlerLeak")
    val pollHandler: Handler = object : Handler() {
        // Created without a looper argument while the activity is constructed, so messages are
        // handled on the main thread and may touch views. Messages 1 to 5 each send a query and
        // the sixth shows state 4, so at most five queries are sent, each at least 2 seconds after
        // the one before.
        override fun handleMessage(msg: Message) {
            if (0 == msg.what) {
                queryCount++
                if (queryCount <= 5) {
                    queryTransStatus()
                } else {
                    showPayStatus(4)
                }
            }
        }
    }

    /**
     * Three instances loaded from the same resource, so each image has its own animation and its
     * own end listener.
     */
    val loadAnimation by lazy { AnimationUtils.loadAnimation(this, com.code.Aggpay.R.anim.anim_query_trans) }
    val loadAnimation2 by lazy { AnimationUtils.loadAnimation(this, com.code.Aggpay.R.anim.anim_query_trans) }
    val loadAnimation3 by lazy { AnimationUtils.loadAnimation(this, com.code.Aggpay.R.anim.anim_query_trans) }

    /**
     * 支付状态
     */
    private var payStatus: Int = 0

    /**
     * 轮询查询次数，最多查询5次
     */
    private var queryCount: Int = 0

    /**
     * 交易参考流水号
     */
    private var orderNo: String? = null
    /**
     * Taken from the intent; 0 selects query code 0AY300, 1 selects 0AB300, and any other value
     * 0AW300.
     */
    private var payType = 0

    /**
     * View cache used by findViewDic.
     */
    val viewDic = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(com.code.Aggpay.R.layout.activity_receivables_result)
        // A missing paystatus gives 0, which matches no case in showPayStatus, so the layout stays
        // as inflated and no polling starts.
        payStatus = intent.getIntExtra("paystatus", 0)
        payType = intent.getIntExtra("payType", 0)
        orderNo = intent.getStringExtra("orderNo")
        intent.getStringExtra("toastmsg")
        intent.getStringExtra("titlestr")
        //1 成功
        //2 失败
        //3 轮询
        //4 轮询超时，未知状态
        bindListeners()
        showPayStatus(payStatus)

        // Each end listener starts the next image's animation, forming the loop iv_1, iv_2, iv_3,
        // iv_1 that state 3 starts through startIconAnimation.
        loadAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                findViewDic<ImageView>(R.id.iv_2).startAnimation(loadAnimation2)
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })

        loadAnimation2.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                findViewDic<ImageView>(R.id.iv_3).startAnimation(loadAnimation3)
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })

        loadAnimation3.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                findViewDic<ImageView>(R.id.iv_1).startAnimation(loadAnimation)
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })
    }

    private fun bindListeners(){
        findViewDic<TopView>(R.id.top_view).setOnclick { onBackPressed() }
        // The records button is throttled with an 800 ms window and is made visible in state 4.
        findViewDic<Button>(R.id.btn).setOnClickListener(TransRecordClickListener(findViewDic<Button>(R.id.btn), 800, this))
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelAnimations()
        // Removing message 0 keeps a scheduled poll from sending a query after the screen is gone.
        pollHandler.removeMessages(0)
    }

    fun startIconAnimation () {
        findViewDic<ImageView>(R.id.iv_1).startAnimation(loadAnimation)
    }

    fun cancelAnimations() {
        loadAnimation.cancel()
        loadAnimation2.cancel()
        loadAnimation3.cancel()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Both the down and the up event of the back key are consumed, and onBackPressed runs only
        // on the up event, so one press closes the screen once.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        } else {
            return super.dispatchKeyEvent(event)
        }
    }

    override fun onBackPressed() {
        // Closing goes through ActivityStack instead of the default back handling.
        ActivityStack.getInstance().finishActivity(this)
    }

    private fun showPayStatus(payStatus: Int) {
        // States 1 paid, 2 failed, 3 pending with polling and 4 unknown after the last query;
        // states 1, 2 and 4 cancel the icon animation, and only state 3 schedules a poll.
        when (payStatus) {

            1 -> {
                cancelAnimations()
                findViewDic<ImageView>(R.id.iv_img).setImageResource(com.code.Aggpay.R.mipmap.icon_withdraw_result_ok)
                findViewDic<LinearLayout>(R.id.progress).visibility = View.GONE
                findViewDic<TextView>(R.id.tv_tishi).setText(com.code.Aggpay.R.string.pay_success)
                (findViewDic<TextView>(R.id.tv_tishi).setTextColor(resources.getColor(com.code.Aggpay.R.color.c_000000)))
            }
            2 -> {
                cancelAnimations()
                findViewDic<LinearLayout>(R.id.progress).visibility = View.GONE
                findViewDic<ImageView>(R.id.iv_img).setImageResource(com.code.Aggpay.R.mipmap.icon_pay_result_failed)
                findViewDic<TextView>(R.id.tv_tishi).setTextColor(resources.getColor(com.code.Aggpay.R.color.c_000000))
                findViewDic<TextView>(R.id.tv_tishi).setText(com.code.Aggpay.R.string.pay_failed)
            }
            3 -> {
                startIconAnimation()
                findViewDic<ImageView>(R.id.iv_img).setImageResource(com.code.Aggpay.R.mipmap.icon_pay_result_query)
                findViewDic<LinearLayout>(R.id.progress).visibility = View.VISIBLE

                findViewDic<TextView>(R.id.tv_tishi).setTextColor(resources.getColor(com.code.Aggpay.R.color.c_000000))
                findViewDic<TextView>(R.id.tv_tishi).setText(com.code.Aggpay.R.string.pay_ing)

                // Each entry into state 3 schedules one poll message 2 seconds later; queryCount
                // is not reset here, so the limit of five queries spans the whole screen.
                pollHandler.sendEmptyMessageDelayed(0, 2000)
            }
            4 -> {
                cancelAnimations()
                findViewDic<LinearLayout>(R.id.progress).visibility = View.GONE
                findViewDic<ImageView>(R.id.iv_img).setImageResource(com.code.Aggpay.R.mipmap.icon_pay_result_unknow)
                findViewDic<TextView>(R.id.tv_tishi).setText(com.code.Aggpay.R.string.pay_unknown)
                findViewDic<TextView>(R.id.tv_tishi).setTextColor(resources.getColor(com.code.Aggpay.R.color.c_000000))
                // Only this state sets the records button visible.
                findViewDic<Button>(R.id.btn).visibility = View.VISIBLE
            }
        }
    }

    private fun queryTransStatus() {
        //交易类型
        val transCode = if (payType == 0) "0AY300" else if (payType == 1) "0AB300" else "0AW300"

        //流水号
        val traceNo = StringUtils.getTraceNo()

        //正式发送请求
        val params = mapOf(
                "transCode" to transCode,
                "orderNo" to orderNo,
                "traceNo" to traceNo,
                "batchNo" to "000001")
        // A success ends polling through handleQueryResult, since both outcomes there show a final
        // state. An error keeps polling going by posting the next message 2 seconds later, and
        // pollHandler stops after five queries.
        val task = NetWorks.transQuery(params, object : CommDataObserver<QrCodeSwept>(this, false, true) {
            override fun onSuccess(qrCodeSwept: QrCodeSwept) {
                handleQueryResult(qrCodeSwept)
            }

            override fun onErrorOprate(commonData: CommonData) {
                super.onErrorOprate(commonData)
                pollHandler.sendEmptyMessageDelayed(0, 2000)
            }
        })
        addDisposable(task)
    }

    private fun handleQueryResult(result: QrCodeSwept) {
        // "00" shows the payment as made, any other code as failed (state 2), as the order
        // screen does with the same codes.
        if ("00" == result.respCode) {
            showPayStatus(1)
        } else {
            showPayStatus(2)
        }
    }

    /**
     * Returns the cached view for id, or else looks it up and caches it; a failed lookup is
     * returned as null and not cached.
     */
    fun <T : View?> findViewDic(id:Int):T{
        var view = viewDic[id]
        if(view == null){
            view = findViewById<T>(id)
            if(view == null){
                return view as T
            }else{
                viewDic.put(id,view!!)
            }
        }
        return view as T
    }
}
