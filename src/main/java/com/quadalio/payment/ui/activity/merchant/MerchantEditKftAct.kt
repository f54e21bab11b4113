/*
 * Shows and submits an edit form for a merchant's base info on one channel. On start it queries
 * the merchant, and the returned city and grade decide whether the city label and merchant picker
 * are shown, how the short name is checked and how it is built. Three pickers are started for a
 * result: merchant with code 120, union MCC with 105 and category with 119. Their results fill the
 * fields and put the chosen codes in view tags, which submitMerchant reads later. The shared state
 * is grade, cityName and merchantName, and merchantName is only set by a 120 result.
 */
package com.quadalio.payment.ui.activity.merchant

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AliWXClassMcc
import com.quadalio.payment.common.bean.MerchantBean
import com.quadalio.payment.common.bean.MerchantEnterBean
import com.quadalio.payment.common.bean.MerchantNameBean
import com.quadalio.payment.common.bean.MerchantOpenBean
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import java.util.HashMap

class MerchantEditKftAct : BaseActivity() {

    private val argsExtra: String? by lazy { intent.getStringExtra("args") }
    /**
     * Channel code sent with the update and detail requests and passed to each picker; read lazily
     * from the intent on first access.
     */
    private val channelCodeExtra: String? by lazy { intent.getStringExtra("second_args") }
    /**
     * Sent as chlMerchantNo on submit.
     */
    private val merchantNoExtra: String? by lazy { intent.getStringExtra("third_args") }

    val channelCode get() = channelCodeExtra
    val merchantNo get() = merchantNoExtra

    /**
     * Assigned only when a 120 result arrives; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var merchantName: MerchantNameBean
    var cityName: String = ""
    /**
     * Stays "1" until the merchant query succeeds, so any check run before the response uses the
     * non-"C" rules.
     */
    var grade: String = "1"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_merchant_edit_kft)
        // Asynchronous; the form is usable and clickable before grade and cityName arrive.
        loadMerchantInfo()
        bindClickListeners()
    }

    private fun loadMerchantInfo() {
        sendRequest(NetWorks.queryMerch(null, object : CommDataObserver<MerchantBean>(this, false) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(merchantBean: MerchantBean) {
                cityName = merchantBean.merchant.cityName
                grade = merchantBean.merchant.grade
                // Only grade "C" shows the city prefix and the merchant picker; every other grade
                // hides both.
                if (grade == "C") {
                    findViewById<TextView>(R.id.tv_city).text = cityName
                    findViewById<TextView>(R.id.tv_city).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.image_merchant).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_city).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.image_merchant).visibility = View.GONE
                }
            }
        }))
    }

    private fun bindClickListeners() {
        findViewById<LinearLayout>(R.id.image_merchant)
            .setOnClickListener(MerchantSelectClickListener(findViewById(R.id.image_merchant), 800L, this))

        findViewById<TextView>(R.id.tvkftMcc)
            .setOnClickListener(UnionMccClickListener(findViewById(R.id.tvkftMcc), 800L, this))

        findViewById<TextView>(R.id.tv_kftMccClass)
            .setOnClickListener(ClassMccClickListener(findViewById(R.id.tv_kftMccClass), 800L, this))

        findViewById<Button>(R.id.submit)
            .setOnClickListener(SubmitClickListener(findViewById(R.id.submit), 800L, this))
    }

    /**
     * The when takes the first matching rule in order, so only one message is shown per tap. For
     * grade "C", the city counts toward the length: a 2-character city plus a 3-character name
     * gives 5, which is below 6 and fails. A 13-character name gives 15, which is above 14 and
     * fails. Other grades check only the lower bound on the name alone.
     */
    private fun validateInput(): Boolean {
        val errMsg = when {
            findViewById<EditText>(R.id.et_merchantName).text.toString().isBlank() -> "请输入商户简称"
            grade != "C" && findViewById<EditText>(R.id.et_merchantName).text.toString().length < 6
                    -> "商户简称请输入6-14位中文"
            grade == "C" && findViewById<EditText>(R.id.et_merchantName).text.toString().length + cityName.length < 6
                    -> "商户简称请输入6-14位中文"
            grade == "C" && findViewById<EditText>(R.id.et_merchantName).text.toString().length + cityName.length > 14
                    -> "商户简称请输入6-14位中文"
            findViewById<TextView>(R.id.tv_kftMccClass).text.toString().isBlank() -> "经营类目不能为空"
            findViewById<EditText>(R.id.et_kftsceneDesc).text.toString().isBlank() -> "请输入场景描述"
            else -> ""
        }
        if (errMsg.isNotBlank()) {
            showToast(errMsg)
            return false
        }
        return true
    }

    private fun submitMerchant() {
        showLoading()
        // Built after validateInput has passed, which SubmitClickListener checks before calling
        // here.
        val params = HashMap<String, Any>().apply {
            put("channelCode", channelCode.toString())
            put("chlMerchantNo", merchantNo.toString())
            put(
                "shortName",
                if (grade == "C") cityName + findViewById<EditText>(R.id.et_merchantName).text
                else findViewById<EditText>(R.id.et_merchantName).text.toString()
            )
            // The tags hold the codes set in onActivityResult; if nothing was picked, an empty
            // string is sent.
            put("merchantMcc", findViewById<TextView>(R.id.tvkftMcc).tag?.toString() ?: "")
            put("category", findViewById<TextView>(R.id.tv_kftMccClass).tag?.toString() ?: "")
            put("businessScene", findViewById<EditText>(R.id.et_kftsceneDesc).text.toString())
            // The tag is non-null only after a 120 result, which also set merchantName, so
            // merchantName is initialized here. Mode 1 sends materialId; any other mode sends
            // enterMaterialBindId.
            if (findViewById<EditText>(R.id.et_merchantName).tag != null) {
                if (merchantName.enterInMode == 1)
                    put("materialId", merchantName.materialId)
                else
                    put("enterMaterialBindId", merchantName.enterMaterialBindId)
            }
        }
        sendRequest(NetWorks.chlMerchBaseInfUpdate(params, object : CommDataObserver<MerchantOpenBean>(this) {
            override fun onSuccess(openBean: MerchantOpenBean) {
                // Success is signalled by the string "true" in code, not by the HTTP status. Only
                // then is RESULT_OK returned and the screen closed; otherwise the server message
                // is shown in a dialog and the form stays open.
                if ("true" == openBean.code) {
                    showToast("提交成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    DialogHelper.showRightButtonDialog(
                        this@MerchantEditKftAct, "提示", openBean.message, "确定"
                    ) { onConfirm() }
                }
            }

            private fun onConfirm() {}
        }))
    }

    private fun loadMerchantSceneDesc(merchantName: MerchantNameBean) {
        // Picks the query key and id by entry mode: mode 1 sends "materialId" with materialId, and
        // any other mode sends "id" with enterMaterialBindId.
        val (keyId, valueId) = run {
            if (merchantName.enterInMode == 1)
                "materialId" to merchantName.materialId
            else
                "id" to merchantName.enterMaterialBindId
        }.let { it.first to it.second }
        sendRequest(NetWorks.queryMerchAbbrDetail(
            mapOf("channelCode" to channelCode, keyId to valueId),
            object : CommDataObserver<MerchantEnterBean>(this) {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(merchantBean: MerchantEnterBean) {
                    // Overwrites whatever scene description the user had typed with the one stored
                    // for the chosen merchant; the user can still edit it.
                    findViewById<EditText>(R.id.et_kftsceneDesc).setText(merchantBean.sceneDesc)
                }
            }
        ))
    }

    /**
     * The union picker is used only when grade is "C" and the type is "UNION"; all other cases
     * open the general picker. The requestCode comes back in onActivityResult to route the result.
     */
    private fun startMccSelect(type: String, requestCode: Int) {
        if (grade == "C" && type == "UNION")
            startActivityForResult(
                Intent(this, SelectClassMccUnionActivity::class.java)
                    .putExtra("channelCode", channelCode)
                    .putExtra("codeType", type), requestCode
            )
        else
            startActivityForResult(
                Intent(this, SelectClassMccActivity::class.java)
                    .putExtra("channelCode", channelCode)
                    .putExtra("codeType", type), requestCode
            )
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves every field as it was.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Union MCC result: the name is shown and the code is kept in the tag for submit.
            105 -> (data?.extras?.get("ClassMcc") as AliWXClassMcc).let {
                findViewById<TextView>(R.id.tvkftMcc).text = it.mccName
                findViewById<TextView>(R.id.tvkftMcc).tag = it.mcc
            }
            // Category result: filled the same way, and validateInput requires this text to be
            // non-blank.
            119 -> (data?.extras?.get("ClassMcc") as AliWXClassMcc).let {
                findViewById<TextView>(R.id.tv_kftMccClass).text = it.mccName
                findViewById<TextView>(R.id.tv_kftMccClass).tag = it.mcc
            }
            120 -> {
                // The tag set below mirrors the id chosen by enterInMode. Its presence is what
                // submitMerchant checks before reading merchantName.
                merchantName = data?.extras?.get("MerchantNameBean") as MerchantNameBean
                findViewById<EditText>(R.id.et_merchantName).setText(merchantName.merchantAbbr.trim().toString())
                findViewById<EditText>(R.id.et_merchantName).tag =
                    if (merchantName.enterInMode == 1) merchantName.materialId
                    else merchantName.enterMaterialBindId
                // Fetching the scene description starts a request whose reply fills
                // et_kftsceneDesc.
                loadMerchantSceneDesc(merchantName)
            }
        }
    }

    /**
     * Throttles taps on the merchant row and opens SelectMerchantActivity with the channel code,
     * routing its result to code 120. The last accepted tap time is stored on the view through
     * setLongTag and read back with getLongTag.
     */
    private class MerchantSelectClickListener(
        private val target: View,
        private val minIntervalMillis: Long,
        private val activity: MerchantEditKftAct
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within the interval; checkable views always pass
            if (currentTimeMillis - target.getLongTag() > minIntervalMillis || target is Checkable) {
                // The time is recorded before launching. With an 800 ms interval, taps at 1000 and
                // 1500 ms leave a gap of 500, so the second is ignored. A tap at 1900 gives 900
                // and is accepted.
                target.setLongTag(currentTimeMillis)
                val a = activity
                a.startActivityForResult(
                    Intent(a, SelectMerchantActivity::class.java)
                        .putExtra("args", a.channelCode),
                    120
                )
            }
        }
    }

    /**
     * Same throttling as the merchant row; opens the MCC picker with type "UNION" and result code
     * 105.
     */
    private class UnionMccClickListener(
        private val target: View,
        private val minIntervalMillis: Long,
        private val activity: MerchantEditKftAct
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within the interval; checkable views always pass
            if (currentTimeMillis - target.getLongTag() > minIntervalMillis || target is Checkable) {
                target.setLongTag(currentTimeMillis)
                val a = activity
                a.startMccSelect("UNION", 105)
            }
        }
    }

    /**
     * Same throttling; opens the picker with type "ALL" and result code 119, which always goes to
     * the general picker.
     */
    private class ClassMccClickListener(
        private val target: View,
        private val minIntervalMillis: Long,
        private val activity: MerchantEditKftAct
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within the interval; checkable views always pass
            if (currentTimeMillis - target.getLongTag() > minIntervalMillis || target is Checkable) {
                target.setLongTag(currentTimeMillis)
                val a = activity
                a.startMccSelect("ALL", 119)
            }
        }
    }

    /**
     * Throttles the submit button so a double tap within the interval cannot send two update
     * requests.
     */
    private class SubmitClickListener(
        private val target: View,
        private val minIntervalMillis: Long,
        private val activity: MerchantEditKftAct
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within the interval; checkable views always pass
            if (currentTimeMillis - target.getLongTag() > minIntervalMillis || target is Checkable) {
                target.setLongTag(currentTimeMillis)
                val a = activity
                // If validation fails, validateInput has already shown a toast and no request is
                // sent.
                if (a.validateInput()) a.submitMerchant()
            }
        }
    }
}
