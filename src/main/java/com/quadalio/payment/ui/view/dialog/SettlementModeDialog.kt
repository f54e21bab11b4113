/*
 * Builds a settlement-mode dialog and returns it without showing it. The current mode code picks
 * the prompt text, the preselected radio button and which sections are visible. It also sets the
 * initial mode that will be reported. Two local variables, the mode and the chosen time, are
 * captured by the radio, spinner and confirm listeners. Confirm reads them at click time and
 * passes them as a Pair to onSelected. Any dismissal clears most listeners again.
 */
package com.quadalio.payment.ui.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.code.Aggpay.R
import com.jaredrummler.materialspinner.MaterialSpinner

object SettlementModeDialog {

    /**
     * 显示结算方式选择弹窗
     * @param data 结算时间列表
     * @param currentSettlement 当前结算方式
     * @param timer 当前结算时间，用于设置默认选中
     * @param onSelected 确定选择回调,返回(结算方式, 结算时间)
     */
    fun show(
        context: Context,
        data: MutableList<String>,
        currentSettlement: String,
        timer: String?,
        onSelected: (Pair<String, String>) -> Unit
    ): Dialog {
        // The caller must call show() on the returned dialog, because nothing here displays it.
        return createDialog(context, data, currentSettlement, timer, onSelected)
    }

    private fun createDialog(
        context: Context,
        data: MutableList<String>,
        date: String,
        timer: String?,
        onSelected: (Pair<String, String>) -> Unit
    ): Dialog {
        val dialog = Dialog(context, R.style.CustomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.drop_settlemode_selectnumber)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Views are bound after setContentView, since findViewById needs the inflated layout.
        bindDialogViews(dialog, data, date, timer, onSelected)
        setDismissHandler(dialog)
        return dialog
    }

    private fun bindDialogViews(
        dialog: Dialog,
        data: MutableList<String>,
        date: String,
        timer: String?,
        onSelected: (Pair<String, String>) -> Unit
    ) {
        val llSelect = dialog.findViewById<LinearLayout>(R.id.llSelect)
        val llMethod = dialog.findViewById<LinearLayout>(R.id.llMethod)
        val llTime = dialog.findViewById<LinearLayout>(R.id.llTime)
        val rg = dialog.findViewById<RadioGroup>(R.id.rgSettleType)
        val textView = dialog.findViewById<TextView>(R.id.tvCon)
        val time = dialog.findViewById<MaterialSpinner>(R.id.timeSpinner)
        val next = dialog.findViewById<Button>(R.id.btnnext)
        val cancel = dialog.findViewById<TextView>(R.id.cancel)

        // This holds the preselected time below, if any. Otherwise it stays empty until the user
        // picks a time, so confirming without a pick returns "".
        var selectedItem = ""

        // 根据当前结算方式设置提示文字与可选项
        var settlemethod = when (date) {
            "1" -> {
                // Current mode "1" offers a switch to "3" with no choices shown. Mode "3"
                // preselects rbD0 and reports "1". Mode "4" shows only the time section and keeps
                // "4". Any other code reports "" and leaves the layout as inflated.
                textView.text = "确认将结算方式修改为\"D1结算\"吗?"
                llSelect.visibility = View.GONE
                "3"
            }
            "3" -> {
                textView.text = "请选择结算方式"
                // This check runs before the radio listener below is attached, so it does not
                // change settlemethod through that listener.
                rg.check(R.id.rbD0)
                llSelect.visibility = View.VISIBLE
                "1"
            }
            "4" -> {
                textView.text = "修改结算时间"
                llSelect.visibility = View.VISIBLE
                rg.check(R.id.rbTime)
                llMethod.visibility = View.GONE
                llTime.visibility = View.VISIBLE
                "4"
            }
            else -> ""
        }

        // 初始化结算时间选择器
        time.setItems(data)
        // 如果有当前结算时间，设置为默认选中
        timer?.let {
            // If timer is not in data, indexOf returns -1. The spinner then keeps its default
            // selection and selectedItem stays "".
            val index = data.indexOf(it)
            if (index >= 0) {
                time.setSelectedIndex(index)
                selectedItem = it
            }
        }

        // RadioGroup结算方式切换
        rg.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Only these two ids change the mode. rbD0 also hides the time section, and rbTime
                // shows it.
                R.id.rbD0 -> {
                    settlemethod = "1"
                    llTime.visibility = View.GONE
                }
                R.id.rbTime -> {
                    settlemethod = "4"
                    llTime.visibility = View.VISIBLE
                }
            }
        }

        // MaterialSpinner选择回调
        time.setOnItemSelectedListener { _, _, _, item ->
            selectedItem = item as String
        }

        // 确认按钮
        next.setOnClickListener {
            // Both values are read when the button is clicked. For example, with current mode "4"
            // and timer "10:00" present in data, and no user changes, this sends ("4", "10:00").
            onSelected(Pair(settlemethod, selectedItem))
            dialog.dismiss()
        }

        // 取消按钮
        cancel.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Detaches the spinner and button listeners, plus the dialog's own dismiss and show listeners.
     * After that, those views no longer hold the captured onSelected callback or the local state.
     */
    private fun resetDialogListeners(dialog: Dialog) {
        dialog.findViewById<MaterialSpinner>(R.id.timeSpinner)?.setOnItemSelectedListener(null)
        dialog.findViewById<Button>(R.id.btnnext)?.setOnClickListener(null)
        dialog.findViewById<TextView>(R.id.cancel)?.setOnClickListener(null)
        // Clearing the dismiss listener from inside its own callback makes the cleanup run only
        // once.
        dialog.setOnDismissListener(null)
        dialog.setOnShowListener(null)
    }

    private fun setDismissHandler(dialog: Dialog) {
        // This runs on every dismissal: confirm, cancel, back press, or a touch outside, which is
        // allowed by the cancelable settings.
        dialog.setOnDismissListener { onDialogDismiss(dialog) }
    }

    private fun onDialogDismiss(dialog: Dialog) {
        resetDialogListeners(dialog)
    }
}
