/*
 * Authenticates the consumer behind a card transaction by SMS. The user enters a name, an 18-digit
 * ID number and a phone number, requests a verification code, then submits that code together with
 * the same fields. The transaction from the intent supplies the card number shown on screen and
 * the sysTrace, rrn and transDate sent with both requests. Both buttons run validateInput first;
 * only the next-step button also needs a six-character code. A successful SMS request starts the
 * countdown on the SMS button, and a successful submission opens the success screen and closes
 * this one.
 */
package com.quadalio.payment.ui.activity.trans

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import com.quadalio.payment.util.PhoneUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.TransactionQuery
import com.quadalio.payment.threelib.jpush.StatsReporter
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.view.SmsCountdown
import com.code.Aggpay.R

//消费者认证
class ConsumerAuthenticationActivity : BaseActivity() {
    /**
     * Set in initViews from "listObject". submitAuthentication falls back to the
     * "transactionQuery" extra when it is null, but requestSmsCode does not, so it must be
     * non-null before either request.
     */
    private var transactionQuery: TransactionQuery? = null

    /**
     * Created in onCreate after initViews, and started only when the SMS request succeeds.
     */
    private var countDownHelper: SmsCountdown? = null

    // Splits the card number into groups of four, each preceded by a space
    private fun formatCardNo(str: String): String {
        // Each call takes four characters and recurses on the rest, so "6222021234567" becomes "
        // 6222 0212 3456 7". Input of four or fewer characters gives a leading space plus the
        // input, so "" gives " ".
        val sb = StringBuilder()
        if (str.length > 4) {
            sb.append(" ")
            sb.append(str.substring(0, 4))
            val ds = str.substring(4, str.length)
            sb.append(formatCardNo(ds))
        } else {
            sb.append(" ")
            sb.append(str)
        }
        return sb.toString()
    }

    private lateinit var nextStep : Button
    private lateinit var smsButton : Button
    /**
     * Must run after setContentView, because it looks up views in the inflated layout.
     */
    private fun initViews() {
        transactionQuery = intent.getSerializableExtra("listObject") as TransactionQuery?
        var cardNo = ""
        if (transactionQuery != null) {
            cardNo = transactionQuery!!.cardNo
        }

        cardNo = formatCardNo(cardNo)

        findViewById<TextView>(R.id.card_no).text = cardNo

        nextStep = findViewById<Button>(R.id.next_step)
        nextStep.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val millis = System.currentTimeMillis()
                    val tag = nextStep.getLongTag()
                    // Drops a click that comes within 800 ms of the last accepted one, measured
                    // against the time stored with setLongTag.
                    if (millis - tag > 800 || nextStep is Checkable) {
                        nextStep.setLongTag(millis)
                        nextStep as Button
                        if (validateInput()) {
                            // The code is checked only here, after the identity fields pass, so an
                            // SMS can be requested before any code is typed.
                            if (findViewById<EditText>(R.id.authentication_num).text.toString().trim({ it <= ' ' }).length !== 6) {
                                showToast("请输入验证码！")
                                return
                            }
                            submitAuthentication()
                        }
                    }
                }
        })
        smsButton = findViewById<Button>(R.id.btn_sms)
        smsButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val millis = System.currentTimeMillis()
                val tag = smsButton.getLongTag()
                if (millis - tag > 800 || smsButton is Checkable) {
                    smsButton.setLongTag(millis)
                    smsButton as Button
                    if (validateInput()) {
                        requestSmsCode()
                    }
                }
            }
        })
    }


    /**
     * Stops at the first failed check and shows its toast. A phone number must be exactly 11
     * characters, untrimmed, and also pass PhoneUtils.isValidPhone; failing either check gives the
     * same final toast.
     */
    private fun validateInput(): Boolean {

        if (StringUtils.isEmpty(findViewById<EditText>(R.id.user_name).text.toString())) {
            showToast("姓名不能为空!")
            return false
        }


        if (findViewById<EditText>(R.id.zhengjian_no).text.toString().trim { it <= ' ' }.length !== 18) {
            showToast("身份证号码必须是18位！")
            return false
        }

        if (StringUtils.isEmpty(findViewById<EditText>(R.id.phone_no).text.toString())) {
            showToast("手机号不能为空!")
            return false
        }
        if (findViewById<EditText>(R.id.phone_no).text.toString().length === 11) {
            if (PhoneUtils.isValidPhone(findViewById<EditText>(R.id.phone_no).text.toString())) {
                return true
            }
        }
        showToast("请输入正确的手机号")
        return false
    }

    private fun submitAuthentication() {
        val params = HashMap<String, String>()
        if (transactionQuery == null) {
            transactionQuery = intent.getSerializableExtra("transactionQuery") as TransactionQuery?
        }
        params["sysTrace"] = transactionQuery!!.sysTrace
        params["message"] = findViewById<EditText>(R.id.authentication_num).text.toString()
        params["rrn"] = transactionQuery!!.rrn
        params["transDate"] = transactionQuery!!.transDate

        params["name"] = findViewById<EditText>(R.id.user_name).text.toString()
        params["idCardNo"] = findViewById<EditText>(R.id.zhengjian_no).text.toString()
        params["phone"] = findViewById<EditText>(R.id.phone_no).text.toString()


        // Only success is handled here: the server message is logged under
        // "appAuthConsumeMsgCode", shown to the user, and then this screen is replaced.
        sendRequest(NetWorks.TransactionUpdateT0(params, object : CommDataObserver<CommonData>(this@ConsumerAuthenticationActivity) {
            override fun onSuccess(commonData: CommonData) {
                StatsReporter.logMessage("appAuthConsumeMsgCode", commonData.message)
                showToast(commonData.message)
                openActivity(ConsumerAuthenticationSuccessActivity::class.java)
                finish()
            }
        }))
    }

    /**
     * 发送短信
     */
    private fun requestSmsCode() {
        // Sends the same identity fields and transaction keys as the submission, but no code.
        val params = HashMap<String, String>()
        params["sysTrace"] = transactionQuery!!.sysTrace
        params["rrn"] = transactionQuery!!.rrn
        params["transDate"] = transactionQuery!!.transDate
        params["name"] = findViewById<EditText>(R.id.user_name).text.toString()
        params["idCardNo"] = findViewById<EditText>(R.id.zhengjian_no).text.toString()
        params["phone"] = findViewById<EditText>(R.id.phone_no).text.toString()

        //短信确认认证请求
        sendRequest(NetWorks.AuthorityInfo(params, object : CommDataObserver<CommonData>(this@ConsumerAuthenticationActivity) {
            override fun onSuccess(commonData: CommonData) {
                showToast("验证码已发送，请注意查收！")
                // Non-null here, because onCreate assigns it before any click can reach this
                // point.
                countDownHelper!!.start()
            }
        }))
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consumer_authentication)
        initViews()

        countDownHelper = SmsCountdown(60, "%sS", "获取验证码")
        countDownHelper!!.bindButton(findViewById<Button>(R.id.btn_sms))
    }

}
