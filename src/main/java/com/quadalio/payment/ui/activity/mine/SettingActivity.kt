/*
 * Builds the settings screen: throttled rows that open the about, password, lock, mobile and
 * account-cancel screens, and a notification switch saved per account. Each resume asks the server
 * for the merchant's cancel status, which sets the status label and cancelEnabled.
 * AccountCancelClickListener reads cancelEnabled, so the cancel row stays blocked while a request
 * awaits review or after cancellation.
 */
package com.quadalio.payment.ui.activity.mine

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.core.app.NotificationManagerCompat
import cn.jpush.android.api.JPushInterface
import com.code.Aggpay.R
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.common.base.App
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CancelStatusBean
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import kotlinx.android.synthetic.main.activity_setting.*
import java.util.HashMap

class SettingActivity : BaseActivity() {
    /**
     * Read once when the activity is constructed; it prefixes the notification preference key.
     */
    private val userAccount = lastLoginInfo.userAccount
    /**
     * Starts true, so the cancel row works before the first status response arrives.
     */
    var cancelEnabled =true
    fun loadCancelStatus() {
        sendRequest(NetWorks.merchantCancelStatus(HashMap<String, Any>(), object : CommDataObserver<CancelStatusBean>(this) {
            override fun onSuccess(t: CancelStatusBean) {
                // Label and flag are reset first, so a status other than "0", "1" or "2" leaves
                // the row enabled with an empty label.
                tvcancelStatus.text = ""
                cancelEnabled = true
                when(t.cancelStatus){
                    "0"->{cancelEnabled = true
                        if(t.cancelCheckStatus=="2"){
                            tvcancelStatus.text = "审核未通过"
                        }
                    }
                    "1"->{
                        cancelEnabled = false
                        // A rejected review (check status "2") shows the rejection label and
                        // re-enables the row; any other check status shows the pending label and
                        // keeps it blocked.
                        if(t.cancelCheckStatus=="2"){
                            tvcancelStatus.text = "审核未通过"
                            cancelEnabled = true
                        }else{
                            tvcancelStatus.text = "待审核"
                        }
                    }
                    "2"->{
                        cancelEnabled = false
                        tvcancelStatus.text = "已注销"
                    }
                }
            }
        }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_setting)
        // Each listener stamps the synthetic view for its own row and uses an 800 ms window.
        findViewById<RelativeLayout>(R.id.rlAbout).setOnClickListener(AboutClickListener(rlAbout,800,this))
        findViewById<RelativeLayout>(R.id.rlChangePassword).setOnClickListener(ChangePasswordClickListener(rlChangePassword,800,this))
        findViewById<RelativeLayout>(R.id.rlFinger).setOnClickListener(FingerClickListener(rlFinger,800,this))
        findViewById<RelativeLayout>(R.id.rlChangeMobile).setOnClickListener(ChangeMobileClickListener(rlChangeMobile,800,this))
        findViewById<RelativeLayout>(R.id.rllogout).setOnClickListener(AccountCancelClickListener(rllogout,800,this))

        // Restored before the listener is attached, so loading the saved state does not run the
        // change handler or its dialog; defaults to true when nothing is stored for this account.
        cbNotification.isChecked = App.getCache().getBoolean(userAccount +" notification_status",true)
        cbNotification.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                val isOpened = NotificationManagerCompat.from(App.getInstance()).areNotificationsEnabled()
                val registrationID: Int = JPushInterface.isNotificationEnabled(App.getInstance())// 判断通知是否开启
                App.getCache().putBoolean(userAccount +" notification_status", true)
                // The choice is saved first; the dialog appears when either the system or JPush
                // reports notifications off, and its confirm button opens the notification
                // settings.
                if (!isOpened||registrationID==0) {
                    // 通知功能已关闭
                    DialogHelper.showDoubleButtonDialog(this,"温馨提示","系统中的示例收款消息通知设置已关闭，可能影响通知和语音播报等功能，是否前往设置？","取消","去打开"){
                        CameraUtils.openNotificationSettings(this)
                    }
                }
            }else{
                App.getCache().putBoolean(userAccount +" notification_status", false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume, so returning from AccountCancelAct refreshes the label and
        // flag.
        loadCancelStatus()
    }
}
