package com.quadalio.payment.ui.activity.auth.c1

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.code.Aggpay.R.id
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.Area
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.MerchantMCC
import com.quadalio.payment.common.bean.Profession
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.MainActivity
import com.quadalio.payment.ui.activity.login.LoginAct
import com.quadalio.payment.ui.activity.mine.SelectedAreaActivity
import com.quadalio.payment.ui.activity.recycle.RecyclerSplitAutoActivity
import com.quadalio.payment.ui.view.TopView
import com.code.Aggpay.R

class C1SubmitBaseInfoAct : BaseActivity() {

    /**
     * Keyed by view id, so each id is looked up once.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    private var merchantProvince: Area? = null
    private var merchantCity: Area? = null
    private var merchantArea: Area? = null
    private var merchantMCC: MerchantMCC? = null
    private var profession: Profession? = null
    private var longitude: String = ""
    private var latitude: String = ""


    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_c1_submitbaseinfo)



        (findView(id.top_view) as TopView).clickDelay(800) { onBackPressed() }
        (findView(id.mccOne) as TextView).clickDelay(800) { startActivityForResult(
            Intent(this, RecyclerSplitAutoActivity::class.java).putExtra("class_name", "行业类别"), 105) }
        (findView(id.address) as TextView).clickDelay(800) { startActivityForResult(Intent(this, SelectedAreaActivity::class.java), 102) }
        (findView(id.ivLocation) as ImageView).clickDelay(800) {
            // The map picker is scoped by city name, so a city must be picked first.
            if (merchantCity!=null){
                startActivityForResult(Intent(this, SelectMapPoiActivity::class.java).putExtra("city", merchantCity?.areaName), 113)
            }else{
                showToast("先选择省市区")
            }
        }
        (findView(id.occupation) as TextView).clickDelay(800) { startActivityForResult(Intent(this, RecyclerSplitAutoActivity::class.java).putExtra("class_name", "职业选择"), 104) }
        (findView(id.occupation) as TextView).text="其他专业技术人员"
        (findView(id.next) as Button).clickDelay(800) {
            if (isAddressFilled()) {
                submitBaseInfo()
            }
        }
    }

    /**
     * 点击防抖：距上次点击超过 time 毫秒（或控件可勾选）时才执行
     */
    private inline fun <T : View> T.clickDelay(time: Long, crossinline block: (T) -> Unit) {
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Checkable views skip the time gate, so every toggle runs the block.
            if (currentTimeMillis - getLongTag() > time || this is Checkable) {
                setLongTag(currentTimeMillis)
                block(this)
            }
        }
    }

    fun submitBaseInfo() {
        val params: MutableMap<String, String> = HashMap()
        // This relies on the area picker having set all three Area objects. isAddressFilled only
        // checks that the address label is not blank.
        params["province"] = merchantProvince!!.areaCode
        params["city"] = merchantCity!!.areaCode
        params["country"] = merchantArea!!.areaCode
        params["positionAddr"] = (findView(id.addressDetail) as EditText).text.toString().trim()
        params["longitude"] = longitude
        params["latitude"] = latitude
        // On success the user goes to the main screen, and this screen is closed so back does not
        // return to it.
        addDisposable(NetWorks.submitBaseInfo(params, object : CommDataObserver<CommonData>(this){
            override fun onSuccess(commonData: CommonData) {
                showToast("基本信息上传成功")
                launchActivity(MainActivity::class.java)
                finish()
            }
        }))
    }

    private fun isAddressFilled(): Boolean {
        val errorMessage = when {
            (findView(id.address) as TextView).text.toString().isBlank() -> "请选择省市区"
            (findView(id.addressDetail) as EditText).text.toString().isBlank() -> "请输入详细地址"
            else -> ""
        }
        if (errorMessage.isNotBlank()) {
            showToast(errorMessage)
            return false
        }
        return true
    }

    override fun onBackPressed() {
        showExitDialog()
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers return no result, so the previous selection is kept.
        if (resultCode == RESULT_OK) {
            val bundle = data?.extras
            when (requestCode) {
                102 -> if (bundle != null) {
                    merchantProvince = bundle.getSerializable("selectedProvince") as Area?
                    merchantCity = bundle.getSerializable("selectedCity") as Area?
                    merchantArea = bundle.getSerializable("selectedCountry") as Area?
                    (findView(id.address) as TextView).text = "${merchantProvince?.areaName}${merchantCity?.areaName}${merchantArea?.areaName?: ""}"
                    (findView(id.addressDetail) as EditText).setText("")
                }
                105 -> {
                    if (bundle != null) {
                        merchantMCC = bundle.getSerializable("merchantMCC") as MerchantMCC?
                        (findView(id.mccOne) as TextView).text = merchantMCC?.mccName
                    }
                }
                104 -> {
                    if (bundle != null) {
                        // This matches the bundle checked above. It re-reads the extras from data.
                        profession = data?.extras!!.getSerializable("selectedProfession") as Profession?
                        (findView(id.occupation) as TextView).text=profession?.professionName?: ""
                    }
                }
                113 -> {
                    val address = data?.getStringExtra("address")
                    (findView(id.addressDetail) as EditText).setText(address)
                    // Missing coordinates default to 0.0, and they are stored as text for the
                    // request.
                    longitude = data?.getDoubleExtra("longitude", 0.0).toString()
                    latitude = data?.getDoubleExtra("latitude", 0.0).toString()
                    val district = data?.getStringExtra("district")
                    val adName  = data?.getStringExtra("adName")
                    var counName = ""
                    // A non-empty adName is taken as the county name directly. District parsing is
                    // only the fallback.
                    if (StringUtils.isEmpty(adName)){
                        if (!StringUtils.isEmpty(district)){
                            // The county is whatever follows the city name in the district text.
                            // If the city is found at index 0 with a name 5 characters long, the
                            // substring starts at 5. If the city is not found, the whole district
                            // text is used.
                            val index = district!!.indexOf(merchantCity?.areaName!!)
                            var startIndexOf = 0
                            if (index!=-1){
                                startIndexOf += merchantCity?.areaName!!.length + index
                            }
                            counName = district.substring(startIndexOf)
                        }
                    }else{
                        counName = adName!!
                    }
                    // The county list is fetched only when the map pick names a different county
                    // from the one already chosen. An empty name still differs from a chosen
                    // county and triggers a lookup.
                    if (counName != merchantArea?.areaName){
                        loadCountry(counName)
                    }
                }
            }
        }
    }

    fun loadCountry(countyname: String) {
        val params: MutableMap<String, String> = HashMap()
        params["parentCode"] = merchantCity!!.areaCode
        addDisposable(NetWorks.country(params, object : CommDataObserver<Area>(this){
            override fun onSuccess(list: MutableList<Area>) {
                list.forEach {
                    if (countyname==it.areaName){
                        // This edits the already chosen area object in place. If no area was
                        // chosen, nothing changes, but the label is still rebuilt.
                        merchantArea?.areaName=it.areaName
                        merchantArea?.areaCode=it.areaCode
                        (findView(id.address) as TextView).text="${merchantProvince?.areaName}${merchantCity?.areaName}${merchantArea?.areaName ?: ""}"
                    }
                }
            }
        }))
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The back key is consumed on both down and up. The exit dialog is shown only on up, so
        // one press opens one dialog.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Confirming leaves this screen for login. Cancelling stays here.
     */
    fun showExitDialog(){
        DialogHelper.showDoubleButtonDialog(
            this, "温馨提示", getString(R.string.enterprise_tologin), 
            "取消", 
            "确定"
        ) {
            launchActivity(LoginAct::class.java)
            finish()
        }
    }

    /**
     * 根据id缓存findViewById方法
     */
    fun findView(id: Int): View? {
        // Only views that were found are cached. An id with no view is looked up again on every
        // call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            view?.let { viewCache[id] = it }
        }
        return view
    }

}
