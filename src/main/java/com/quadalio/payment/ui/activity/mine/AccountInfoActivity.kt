/*
 * Loads a merchant's account record from the network, shows it with the card number, mobile and ID
 * card masked, and lets the user edit it before sending it back. The extra "args" picks the query
 * and the commit flavour, and the record's gradeMerchLevel picks among the A, B and C commit
 * calls. The click handlers are attached only inside the query observer, so nothing can be edited
 * or submitted until a query succeeds. Area and bank choices come back through onActivityResult.
 * ID dates are picked in a bottom dialog whose three wheels share the yearSel, monthSel and daySel
 * strings with confirmDate and refreshDays.
 */
package com.quadalio.payment.ui.activity.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.code.Aggpay.R.id
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.Area
import com.quadalio.payment.common.bean.BankType
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.MerchantBaseInfo
import com.quadalio.payment.util.maskMiddle
import com.quadalio.payment.threelib.jpush.StatsReporter
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.recycle.RecyclerSplitAutoActivity
import com.quadalio.payment.ui.view.TimeView.CalendarDate
import com.quadalio.payment.ui.view.TimeView.DatePickerView
import com.code.Aggpay.R
import java.util.Calendar

class AccountInfoActivity : BaseActivity() {

    /**
     * Record from the last successful query; buildRequestParams falls back to it for fields that
     * still show a mask.
     */
    private var merchantInfo: MerchantBaseInfo? = null
    /**
     * Area and bank picks from the selection screens; a new area clears both bank picks.
     */
    private var provinceArea: Area? = null
    private var cityArea: Area? = null
    private var subBank: BankType? = null
    private var bankType: BankType? = null
    /**
     * "1" and "3" load through AccInfoQuery and "2" through AuditAccountRetQuery; "2" also
     * switches submitInfo to the AuditAccountRetCommit calls and changes the logged event name.
     */
    private var argType: String? = null
    /**
     * Only ever set to false in this class, so accountType is always sent as "2".
     */
    private var isPersonal: Boolean? = null
    /**
     * Written by submitInfo and read later by the commit observer to name the logged type.
     */
    private var gradeMerchLevel: String? = null
    private var dialog: Dialog? = null
    private var yearPick: DatePickerView? = null
    private var monthPick: DatePickerView? = null
    private var dayPick: DatePickerView? = null
    /**
     * Wheel entries with their suffix, such as "03月"; confirmDate and refreshDays parse only the
     * leading digits.
     */
    private var yearSel: String? = null
    private var monthSel: String? = null
    private var daySel: String? = null
    /**
     * True when the dialog edits the end date, which also offers the "长期" entry.
     */
    private var editingEndDate: Boolean = false
    /**
     * True for the start date, so refreshDays leaves out the "长期" entry.
     */
    private var notLongTerm: Boolean = false

    private val yearList = mutableListOf<String>()
    private val monthList = mutableListOf<String>()
    private val dayList = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_info)
        argType = intent.getStringExtra("args")
        initDateItems()
        showLoading()

        // Any other value sends no request, and the fields stay empty with no handlers attached.
        when (argType) {
            "1" -> sendRequest(NetWorks.AccInfoQuery(null, createQueryObserver()))
            "2" -> sendRequest(NetWorks.AuditAccountRetQuery(null, createQueryObserver()))
            "3" -> sendRequest(NetWorks.AccInfoQuery(null, createQueryObserver()))
            else -> hideLoading()
        }

        isPersonal = false
    }

    @SuppressLint("SetTextI18n")
    private fun confirmDate() {
        if (editingEndDate) {
            // Otherwise the date is built as yyyyMMdd from the digit prefixes: "03月" and "05日" add
            // "0305" after the four-digit year.
            if (daySel?.contains("长期")!!) {
                (findCachedView(id.dateEnd) as TextView).text = "长期"
            } else {
                (findCachedView(id.dateEnd) as TextView).text =
                    "${yearSel?.substring(0, 4)}${monthSel?.substring(0, 2)}${daySel?.substring(0, 2)}"
            }
        } else {
            (findCachedView(id.dateBegin) as TextView).text =
                "${yearSel?.substring(0, 4)}${monthSel?.substring(0, 2)}${daySel?.substring(0, 2)}"
        }
        dialog?.dismiss()
    }

    private fun submitInfo(merchantInfo: MerchantBaseInfo) {
        showLoading()
        // A missing level becomes "", which falls into the else branch below and sends nothing.
        gradeMerchLevel = if (!TextUtils.isEmpty(merchantInfo.gradeMerchLevel)) {
            merchantInfo.gradeMerchLevel
        } else {
            ""
        }

        // Each level has its own call, and the same parameter map goes to each of them.
        when (gradeMerchLevel) {
            "1" -> {
                val request = if (argType == "2") {
                    NetWorks.AuditAccountRetCommitA(buildRequestParams(), createCommitObserver())
                } else {
                    NetWorks.AccInfoUpdateA(buildRequestParams(), createCommitObserver())
                }
                sendRequest(request)
            }
            "2" -> {
                val request = if (argType == "2") {
                    NetWorks.AuditAccountRetCommitB(buildRequestParams(), createCommitObserver())
                } else {
                    NetWorks.AccInfoUpdateB(buildRequestParams(), createCommitObserver())
                }
                sendRequest(request)
            }
            "3" -> {
                val request = if (argType == "2") {
                    NetWorks.AuditAccountRetCommitC(buildRequestParams(), createCommitObserver())
                } else {
                    NetWorks.AccInfoUpdateC(buildRequestParams(), createCommitObserver())
                }
                sendRequest(request)
            }
            else -> hideLoading()
        }
    }

    private fun createCommitObserver(): CommDataObserver<CommonData> {
        return object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(t: CommonData?) {
                // Reads the field set when the request was sent, turning level "1" into "A", "2"
                // into "B" and "3" into "C".
                val merType = when (gradeMerchLevel) {
                    "1" -> "A"
                    "2" -> "B"
                    "3" -> "C"
                    else -> ""
                }
                val params = mapOf("type" to merType)
                // The event is logged on every response before the code is checked, so failed
                // results are counted too.
                if (argType == "2") {
                    StatsReporter.logEventParams("appCommitMerchantRejectInfo", params)
                } else {
                    StatsReporter.logEventParams("appCommitMerchantInfo", params)
                }

                // Only code "00" closes the screen; any other code leaves the form open.
                if (t?.code == "00") {
                    showToast("提交成功")
                    finish()
                }
            }
        }
    }

    private fun createDatePickerView(): View {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_select_expiremodify, null)
        yearPick = view.findViewById<View>(R.id.datepicker_year) as DatePickerView
        monthPick = view.findViewById<View>(R.id.datepicker_month) as DatePickerView
        dayPick = view.findViewById<View>(R.id.datepicker_day) as DatePickerView

        (view.findViewById<View>(R.id.back_add) as ImageView).setOnClickListener { dialog?.dismiss() }
        (view.findViewById<View>(R.id.ok_add) as TextView).setOnClickListener { confirmDate() }

        val today = CalendarDate.today()
        // The dialog opens on today, padded to two digits so the values match the "01月" style list
        // entries.
        yearSel = "${today.year}年"

        val month = today.month
        val day = today.day

        monthSel = if (month < 10) "0${month}月" else "${month}月"
        daySel = if (day < 10) "0${day}日" else "${day}日"

        yearPick?.setData(yearList)
        yearPick?.setSelected(yearSel)
        monthPick?.setData(monthList)
        monthPick?.setSelected(monthSel)

        // Must come after the wheels are bound, because it fills dayPick and picks daySel.
        refreshDays()

        // The day count depends on both year and month, so a change to either rebuilds the day
        // list.
        yearPick?.setOnSelectListener { selected ->
            yearSel = selected
            refreshDays()
        }

        monthPick?.setOnSelectListener { selected ->
            monthSel = selected
            refreshDays()
        }

        return view
    }

    // Fields still showing a masked value ("*") are sent with the stored original value.
    private fun buildRequestParams(): Map<String, String?> {
        // The "长期" end date is sent as "99991231", the reverse of the mapping done when the record
        // is loaded.
        return mapOf(
            "accountType" to if (isPersonal!!) "1" else "2",
            "accountIdCard" to if ((findCachedView(id.idCard) as EditText).text.toString().contains("*")) {
                merchantInfo?.accountIdCard
            } else {
                (findCachedView(id.idCard) as EditText).text.toString()
            },
            "accountMobile" to if ((findCachedView(id.mobile) as EditText).text.toString().contains("*")) {
                merchantInfo?.accountMobile
            } else {
                (findCachedView(id.mobile) as EditText).text.toString()
            },
            "accountCardNo" to if ((findCachedView(id.cardNo) as EditText).text.toString().contains("*")) {
                merchantInfo?.accountCardNo
            } else {
                (findCachedView(id.cardNo) as EditText).text.toString()
            },
            // Until another branch is picked, the loaded bank's code goes with its name (none once a
            // new area has cleared the name).
            "accountBankCode" to (subBank?.bankChannelNo
                ?: merchantInfo?.accountBankCode?.takeIf { (findCachedView(id.bankName) as TextView).text.isNotEmpty() }),
            "accountBankName" to (findCachedView(id.bankName) as TextView).text.toString(),
            "accountIdCardStartDate" to (findCachedView(id.dateBegin) as TextView).text.toString(),
            "accountIdCardEndDate" to if ("长期" == (findCachedView(id.dateEnd) as TextView).text.toString()) {
                "99991231"
            } else {
                (findCachedView(id.dateEnd) as TextView).text.toString()
            }
        )
    }

    /**
     * The same observer handles both query kinds, since both return the same record type.
     */
    inner class AccountInfoObserver : CommDataObserver<MerchantBaseInfo>(this@AccountInfoActivity) {
        @SuppressLint("SetTextI18n")
        override fun onSuccess(t: MerchantBaseInfo?) {
            merchantInfo = t

            (findCachedView(id.cardNo) as EditText).setText(
                merchantInfo?.accountCardNo?.let { it.maskMiddle(6, 4) }
            )
            (findCachedView(id.cardNo) as EditText).setSelection(
                (findCachedView(id.cardNo) as EditText).text.length
            )

            (findCachedView(id.bankName) as TextView).text = merchantInfo?.accountBankName
            (findCachedView(id.mobile) as EditText).setText(
                merchantInfo?.accountMobile!!.maskMiddle(3, 4)
            )
            (findCachedView(id.idCard) as EditText).setText(
                merchantInfo?.accountIdCard!!.maskMiddle(6, 4)
            )
            (findCachedView(id.dateBegin) as TextView).text =
                merchantInfo?.accountIdCardStartDate
            (findCachedView(id.dateEnd) as TextView).text =
                merchantInfo?.accountIdCardEndDate
            (findCachedView(id.dateEnd) as TextView).text =
                if ("99991231" == merchantInfo?.accountIdCardEndDate) {
                    "长期"
                } else {
                    merchantInfo?.accountIdCardEndDate
                }

            (findCachedView(id.rlArea) as RelativeLayout).setOnClickListener {
                // Type 2 only adds a title extra; the result comes back with bundle type "1".
                startSelectActivity(RecyclerSplitAutoActivity::class.java, 2)
            }

            (findCachedView(id.rlBank) as RelativeLayout).setOnClickListener {
                // Type 1 passes the chosen province and city, so bank branches can be filtered by
                // area; the result comes back with type "2".
                startSelectActivity(SelectedBankActivity::class.java, 1)
            }

            (findCachedView(id.rlDateBegin) as RelativeLayout).setOnClickListener {
                notLongTerm = true
                editingEndDate = false
                showDatePickerDialog()
            }

            (findCachedView(id.rlDateEnd) as RelativeLayout).setOnClickListener {
                notLongTerm = false
                editingEndDate = true
                showDatePickerDialog()
            }

            (findCachedView(id.commit) as Button).setOnClickListener {
                // Uses the record loaded by this observer; the map itself is built from the
                // current field contents.
                submitInfo(merchantInfo!!)
            }
        }
    }

    private fun createQueryObserver(): CommDataObserver<MerchantBaseInfo> {
        return AccountInfoObserver()
    }

    private fun initDateItems() {
        val today = CalendarDate.today()

        // Years run from 30 years before today through 2070 inclusive. The lists are only appended
        // to, so this runs once, in onCreate.
        for (i in (today.year - 30)..2070) {
            yearList.add("${i}年")
        }

        for (i in 1..12) {
            val prefix = if (i < 10) "0" else ""
            monthList.add("$prefix${i}月")
        }
    }

    private fun refreshDays() {
        // Relies on monthSel and yearSel starting with two and four digits, as every list entry
        // does.
        val month = Integer.parseInt(monthSel?.substring(0, 2))
        val year = Integer.parseInt(yearSel?.substring(0, 4))

        dayList.clear()
        if (!notLongTerm) {
            dayList.add("长期")
        }

        // Calendar months count from zero, hence month - 1. Rolling the 1st back by one day wraps
        // within the same month to its last day without changing the month: February of a leap
        // year gives 29.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DATE, 1)
            roll(Calendar.DATE, -1)
        }

        val dayCount = calendar[Calendar.DATE]
        for (i in 1..dayCount) {
            val prefix = if (i < 10) "0" else ""
            dayList.add("$prefix${i}日")
        }

        dayPick?.setData(dayList)
        // In end-date mode every rebuild resets the choice to "长期", even after the user picked a
        // year or month.
        if (!notLongTerm) {
            dayPick?.setSelected("长期")
            daySel = "长期"
        } else {
            // A start day that no longer exists is clamped, so "31日" becomes "30日" after switching
            // to a 30-day month.
            if (!dayList.contains(daySel)) daySel = dayList.last()
            dayPick?.setSelected(daySel)
        }
        // Re-registered on every rebuild so the day wheel keeps updating daySel.
        dayPick?.setOnSelectListener { daySel = it }
    }

    private fun showDatePickerDialog() {
        // Stops a second tap from stacking dialogs while one is open.
        if (dialog != null && dialog!!.isShowing) {
            return
        }

        // A new dialog and view are built on each opening, so the wheels always start from today,
        // not the last confirmed date.
        dialog = Dialog(this, R.style.CustomDialog_light)
        val datePickerView = createDatePickerView()
        dialog?.setContentView(datePickerView)

        val dialogWindow: Window = dialog!!.window!!
        val lp = dialogWindow.attributes

        dialogWindow.setGravity(Gravity.BOTTOM)
        // The window fills the screen and content is pinned to the bottom; outside touches do not
        // close it, leaving the back button or confirm.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow.setAttributes(lp)
        dialog?.show()
        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun startSelectActivity(clazz: Class<*>, type: Int) {
        val intent = Intent(this, clazz)
        if (type == 1) {
            val bundle = Bundle()
            bundle.putSerializable("merchantCityBank", cityArea)
            bundle.putSerializable("merchantProvinceBank", provinceArea)
            intent.putExtras(bundle)
        } else {
            intent.putExtra("class_name", "省市选择")
        }
        // Both selection screens share request code 101; the "type" string in the result tells
        // them apart.
        startActivityForResult(intent, 101)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == 101) {
            val bundle = data?.extras
            // "1" carries an area pick; any stored bank branch is cleared because it may not
            // belong to the new area.
            if (bundle!!.getString("type") == "1") {
                provinceArea = bundle.get("selectedProvince") as Area
                cityArea = bundle.get("selectedCity") as Area
                (findCachedView(id.area_name) as TextView).text = cityArea?.areaName
                subBank = null
                bankType = null
                (findCachedView(id.bankName) as TextView).text = ""
            } else if (bundle.getString("type") == "2") {
                // "2" carries a bank branch, whose bankChannelNo becomes accountBankCode on
                // submit.
                subBank = bundle.get("selectedSubBank") as BankType
                bankType = bundle.get("selectedBankType") as BankType
                (findCachedView(id.bankName) as TextView).text = subBank?.bankName
            }
        }
    }

    val viewCache = mutableMapOf<Int, View>()

    // Looks a view up once and keeps it in the cache afterwards.
    fun findCachedView(id: Int): View? {
        // When findViewById gives null the lambda returns null from the function itself, so a
        // missing id is never stored and is looked up again on the next call.
        return viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }
    }
}
