/*
 * Drives a shared picker panel of year, month and day wheels that fills the start and end fields
 * of a validity range. Clicking a field stores which field pair is active in selectedOption and
 * puts the panel in date mode or period mode through useDateSeparator. In period mode the month
 * wheel may hold period labels instead of month labels. The OK button reads the tracked wheel
 * values and writes either a formatted date or a period label into the field chosen by
 * selectedOption. The companion converts between start dates, period labels and end dates.
 */
package com.quadalio.payment.util

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible

import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.ui.view.TimeView.DatePickerView

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The primary constructor only stores views; until a secondary constructor runs, no wheel gets
 * data and no click listener is set.
 */
class DateRangePicker(
    private val activity: BaseActivity,
    private val backButton: ImageView,
    private val okButton: TextView,
    private val yearPicker: DatePickerView,
    private val monthPicker: DatePickerView,
    private val dayPicker: DatePickerView,
    private val titleView: TextView,
    private val pickerContainer: FrameLayout,
) {

    private var selectedDate: String? = null

    /**
     * Selects the field pair that OK writes to: 0 for startTimeView/endTimeView, 1 for
     * optionOneView/optionTwoView, 2 for the option-three pair.
     */
    private var selectedOption: Int = 0

    private var startTimeView: TextView? = null

    private var endTimeView: TextView? = null

    private var optionOneView: TextView? = null

    private var optionTwoView: TextView? = null

    private var longTermView: TextView? = null

    private var optionThreeStartView: TextView? = null

    private var optionThreeEndView: TextView? = null

    /**
     * True while in date mode. False switches the OK result, and the month wheel's listener for
     * non-month labels, to period handling.
     */
    private var useDateSeparator: Boolean = true

    /**
     * Binds the plain start/end pair; setupListeners then fills the wheels once and wires the
     * listeners.
     */
    constructor(
        activity: BaseActivity,
        backButton: ImageView,
        okButton: TextView,
        yearPicker: DatePickerView,
        monthPicker: DatePickerView,
        dayPicker: DatePickerView,
        titleView: TextView,
        pickerContainer: FrameLayout,
        startTimeView: TextView,
        endTimeView: TextView,
    ) : this(activity, backButton, okButton, yearPicker, monthPicker, dayPicker, titleView, pickerContainer) {
        this.startTimeView = startTimeView
        this.endTimeView = endTimeView
        setupListeners()
    }

    constructor(
        activity: BaseActivity,
        backButton: ImageView,
        okButton: TextView,
        longTermView: TextView,
        yearPicker: DatePickerView,
        monthPicker: DatePickerView,
        dayPicker: DatePickerView,
        titleView: TextView,
        pickerContainer: FrameLayout,
        startTimeView: TextView,
        endTimeView: TextView,
    ) : this(
        activity,
        backButton,
        okButton,
        yearPicker,
        monthPicker,
        dayPicker,
        titleView,
        pickerContainer,
        startTimeView,
        endTimeView
    ) {
        // Reusing the same start and end views as the option-three pair and rebinding replaces
        // their option-0 click listeners, so they open the long-term flow with selectedOption 2
        // instead.
        this.longTermView = longTermView
        this.optionThreeStartView = startTimeView
        this.optionThreeEndView = endTimeView
        bindClickListeners()
    }

    constructor(
        activity: BaseActivity,
        backButton: ImageView,
        okButton: TextView,
        longTermView: TextView,
        yearPicker: DatePickerView,
        monthPicker: DatePickerView,
        dayPicker: DatePickerView,
        titleView: TextView,
        pickerContainer: FrameLayout,
        startTimeView: TextView,
        endTimeView: TextView,
        optionThreeStartView: TextView,
        optionThreeEndView: TextView
    ) : this(
        activity,
        backButton,
        okButton,
        yearPicker,
        monthPicker,
        dayPicker,
        titleView,
        pickerContainer,
        startTimeView,
        endTimeView
    ) {
        this.optionThreeStartView = optionThreeStartView
        this.optionThreeEndView = optionThreeEndView
        this.longTermView = longTermView
        // Rebinding is needed because the earlier bindClickListeners call, made inside
        // setupListeners, ran while these option-three views were still null.
        bindClickListeners()
    }

    /**
     * These initializers run in the primary constructor, so they hold their defaults before any
     * secondary constructor body calls initPickers; each label keeps its suffix, and its first two
     * or four characters are the number.
     */
    private var selectedYear: String = "2021年"
    private var selectedMonth: String = "01月"
    private var selectedDay: String = "01日"
    private var selectedPeriod: String = "20年"

    private val years = ArrayList<String>()
    private val months = ArrayList<String>()
    private val days = ArrayList<String>()
    private val periods = ArrayList<String>()

    private var selectedPeriodText: String = "20年"


    private fun updateDays() {
        // The numbers are cut from the labels, so "02月" gives 2 and "2024年" gives 2024.
        val month: Int = selectedMonth.substring(0, 2).toInt()
        val year: Int = selectedYear.substring(0, 4).toInt()
        days.removeAll(days)
        val cal = Calendar.getInstance()
        cal[Calendar.YEAR] = year
        cal[Calendar.MONTH] = month - 1
        cal[Calendar.DATE] = 1
        // Rolling day 1 back one day wraps to the last day of the same month without changing the
        // month: February 2024 gives 29, so the list becomes "01日" through "29日".
        cal.roll(Calendar.DATE, -1)
        val maxDate = cal[Calendar.DATE]
        for (i in 1..maxDate) {
            val value =
                if (i < 10) StringBuilder("0").append(i) else StringBuilder().append(i)
            days += "${value}日"
        }
        dayPicker.setData(days)
        // Reapplies the tracked selections after dayPicker has been given new data.
        yearPicker.setSelected(selectedYear)
        monthPicker.setSelected(selectedMonth)
        dayPicker.setSelected(selectedDay)
        // The day wheel's choice is kept only in selectedDay, which OK reads.
        dayPicker.setOnSelectListener { selectedDay = it }
    }

    private fun showDatePicker() {
        useDateSeparator = true
        AppUtils.hideKeyboard(activity, okButton)
        titleView.text = "选择日期"
        pickerContainer.isVisible = true
        yearPicker.isVisible = true
        dayPicker.isVisible = true
        // Date mode must reload the month labels, because period mode may have left the period
        // labels in the month wheel.
        monthPicker.setData(months)
        monthPicker.setSelected(selectedMonth)
    }

    // 检查开始日期是否已选
    private fun isStartDateSelected(startTimeView: TextView?): Boolean {
        // A null view turns into the text "null", which is not empty, so the check passes for it.
        if (startTimeView?.text.toString().isEmpty()) {
            ToastUtils.show2(startTimeView?.context, "请选择开始日期")
            return false
        }
        return true
    }

    /**
     * Sets period mode in both cases, so OK takes the period branch. False shows only the month
     * wheel with the period labels. True keeps all three wheels with month labels, and the month
     * listener routes those labels into selectedMonth.
     */
    private fun showPicker(isPeriod: Boolean) {
        useDateSeparator = false
        AppUtils.hideKeyboard(activity, okButton)
        pickerContainer.isVisible = true
        if (!isPeriod) {
            titleView.text = "选择日期"
            monthPicker.setData(periods)
            monthPicker.setSelected(selectedPeriodText)
            // Seeding selectedPeriod with the last confirmed label means OK without scrolling
            // returns that label, which starts as "20年".
            selectedPeriod = selectedPeriodText
            yearPicker.isVisible = false
            dayPicker.isVisible = false
        } else {
            titleView.text = "选择日期"
            monthPicker.setData(months)
            monthPicker.setSelected(selectedMonth)
            yearPicker.isVisible = true
            dayPicker.isVisible = true
        }
    }

    private fun setupListeners() {
        initPickers()

        startTimeView?.setOnClickListener {
            longTermView?.isVisible = false
            selectedOption = 0
            showDatePicker()
        }

        endTimeView?.setOnClickListener {
            longTermView?.isVisible = false
            // The end field opens only after the start field has text; otherwise a toast asks for
            // the start date.
            if (isStartDateSelected(startTimeView)) {
                selectedOption = 0
                showPicker(false)
            }
        }

        bindClickListeners()
    }

    private fun bindClickListeners() {
        longTermView?.setOnClickListener { //选择长期，选择到有效日期
            // Reached only from the long-term flow, since every other field click hides this view.
            optionThreeEndView?.text = "永久有效"
            pickerContainer.isVisible = false
        }

        optionOneView?.setOnClickListener {
            longTermView?.isVisible = false
            selectedOption = 1
            showDatePicker()
        }

        optionTwoView?.setOnClickListener {
            longTermView?.isVisible = false
            if (isStartDateSelected(optionOneView)) {
                selectedOption = 1
                showPicker(false)
            }
        }

        optionThreeStartView?.setOnClickListener {
            longTermView?.isVisible = false
            selectedOption = 2
            showDatePicker()
        }

        optionThreeEndView?.setOnClickListener {
            // Only this end field shows the long-term choice, and it picks a full date instead of
            // a period.
            if (isStartDateSelected(optionThreeStartView)) {
                longTermView?.isVisible = true
                selectedOption = 2
                showPicker(true)
            }
        }

        backButton.setOnClickListener { pickerContainer.isVisible = false }

        okButton.setOnClickListener {
            if (useDateSeparator) {
                // With no wheel moved, the defaults give "2021-01-01".
                val year = selectedYear.substring(0, 4)
                val month = selectedMonth.substring(0, 2)
                val day = selectedDay.substring(0, 2)
                val date = "$year-$month-$day"
                selectedDate = date

                when (selectedOption) {
                    0 -> startTimeView?.text = date
                    1 -> optionOneView?.text = date
                    2 -> optionThreeStartView?.text = date
                }
            } else {
                val result = selectedPeriod
                // Remembered so that the next period opening preselects this label.
                selectedPeriodText = result

                when (selectedOption) {
                    0 -> endTimeView?.text = result
                    1 -> optionTwoView?.text = result
                    // The month comes from the month wheel, which keeps feeding selectedMonth
                    // while it shows month labels.
                    2 -> {
                        // 长期按日期处理，将选择的日期写入 endTime
                        val year = selectedYear.substring(0, 4)
                        val month = selectedMonth.substring(0, 2)
                        val day = selectedDay.substring(0, 2)
                        optionThreeEndView?.text = "$year-$month-$day"
                    }
                }
            }
            pickerContainer.isVisible = false
        }
    }

    private fun initPickers() {
        // The lists are appended to, so this relies on being called once, from setupListeners.
        periods += "10年"
        periods += "20年"
        periods += "永久有效"

        // Gives years 1950 through 2090, 141 labels; the month loop gives "01月" through "12月".
        for (i in 1950 until 2091) years += (i.toString() + "年")
        for (i in 1 until 13) {
            val value =
                if (i < 10) StringBuilder("0").append(i) else StringBuilder()
                    .append(i)
            months += "${value}月"
        }

        yearPicker.setData(years)
        yearPicker.setSelected(selectedYear)
        monthPicker.setData(months)
        monthPicker.setSelected(selectedMonth)
        updateDays()

        yearPicker.setOnSelectListener {
            selectedYear = it
            updateDays()
        }
        // In period mode the month wheel may show either list, so the label itself decides: a
        // month label updates the date, and any other label is taken as a period.
        monthPicker.setOnSelectListener {
            if (useDateSeparator || it in months) {
                selectedMonth = it
                updateDays()
            } else {
                selectedPeriod = it
            }
        }
    }


    companion object {

        /* 时间加减 */
        private fun addYears(start: String, years: Int): String {
            // Calendar.add keeps the day valid, so "2020-02-29" plus 10 years gives "2030-02-28";
            // unparsable input throws ParseException.
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val startDate = sdf.parse(start)
            val cal = java.util.Calendar.getInstance()
            cal.setTime(startDate)
            cal.add(java.util.Calendar.YEAR, years)
            return sdf.format(cal.time)
        }

        /* 时间转期限 */
        fun toPeriodDate(start: String?, end: String?): String {
            // Expects compact yyyyMMdd strings and compares only calendar years, so 20201231 to
            // 20300101 counts as 10 and yields "10年".
            if (start.isNullOrBlank() || end.isNullOrBlank()) return ""
            val sdf = SimpleDateFormat("yyyyMMdd")
            val date1 = sdf.parse(start)
            val endDate = if (end == "长期") "2999-12-31" else end
            val date2 = sdf.parse(endDate)
            val cal1 = java.util.Calendar.getInstance()
            val cal2 = java.util.Calendar.getInstance()
            cal1.time = date1
            cal2.time = date2
            val diff = cal2.get(java.util.Calendar.YEAR) - cal1.get(java.util.Calendar.YEAR)
            return when {
                diff == 10 -> "10年"
                diff == 20 -> "20年"
                // A year gap other than 10, 20 or more than 20 returns the end string itself.
                diff > 20 -> "永久有效"
                else -> endDate
            }
        }

        /* 格式化目标日期 */
        fun toDisplayDate(end: String?): String {
            return when {
                end.isNullOrBlank() -> ""
                // "29991231" is the compact form of the far end date that the other helpers
                // produce for the open-ended period.
                end == "29991231" -> "永久有效"
                else -> end
            }
        }

        /* 计算结束时间 */
        fun computeEndDate(start: String?, period: String?): String {
            return when {
                // Any period other than the two handled labels, including "10年", falls through to
                // 10 years; "2021-01-01" with "20年" gives "2041-01-01".
                start.isNullOrBlank() || period.isNullOrBlank() -> ""
                period == "永久有效" -> "2999-12-31"
                period == "20年" -> addYears(start, 20)
                else -> addYears(start, 10)
            }
        }

        /* 计算期限 */
        fun computeExpiryDate(start: String?, period: String?): String {
            // Gives the same result as computeEndDate for every input.
            return when {
                start.isNullOrBlank() || period.isNullOrBlank() -> ""
                period == "永久有效" -> "2999-12-31"
                period == "20年" -> addYears(start, 20)
                else -> addYears(start, 10)
            }
        }

        /* 终转长期 */
        fun toLongTermDate(end: String?): String {
            return when {
                end.isNullOrBlank() -> ""
                // Maps the open-ended label to the same far end date that computeEndDate uses.
                end == "永久有效" -> "2999-12-31"
                else -> end
            }
        }
    }


}
