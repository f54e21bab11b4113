/*
 * Shows the app version and the push registration ID, and wires four click-throttled actions:
 * check for a newer version, open the privacy policy page, copy the registration ID and copy a
 * fixed contact string. A version check sends the installed version name, a device type and the
 * install channel to the server. Each channel entry in the reply then leads to a toast, a dialog
 * that opens an app market, or a download dialog built from the DownloadTask kept in updateInfo.
 * onRequestPermissionsResult shows the update dialog again with whatever task checkVersion last
 * stored there.
 */
package com.quadalio.payment.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import channel.helper.reader.util.ChannelReader

import cn.jpush.android.api.JPushInterface

import com.code.Aggpay.R
import com.quadalio.payment.common.base.App
import com.quadalio.payment.common.base.AppConstants
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.FindNewestVersion
import com.quadalio.payment.util.AppMarketLauncher
import com.quadalio.payment.util.AppUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.lastClickTime
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.html.HtmlViewActivity
import com.quadalio.payment.download.DownloadTask

class AboutAppActivity : BaseActivity() {

    /**
     * Built only on first use of permissionHelper, which in this class happens in
     * onRequestPermissionsResult.
     */
    private val permissionHelperLazy = lazy { PermissionHelper(this) }
    val permissionHelper by permissionHelperLazy

    /**
     * Filled only by checkVersion, when a passed public entry has a non-empty download URL; until
     * then it is null, and showUpdateDialog passes it to the dialog as is.
     */
    private var updateInfo: DownloadTask? = null

    // Each listener ignores repeated clicks within the interval; checkable views always pass.
    private class VersionCheckClickListener(
        private val target: View,
        private val interval: Long,
        private val act: AboutAppActivity,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // Worked example with interval 800: a tap at 0 ms passes, a tap at 500 ms gives 500 >
            // 800 false and is dropped, and a tap at 900 ms passes and becomes the new reference
            // time.
            if (currentTimeMillis - target.lastClickTime > interval || target is Checkable) {
                // The time is recorded against the target view, so the next tap on that view is
                // measured from this moment.
                target.lastClickTime = currentTimeMillis
                act.checkVersion()
            }
        }
    }

    /**
     * Opens HtmlViewActivity and hands it a page title and AppConstants.privacyUrl through the
     * "title" and "url" extras.
     */
    private class PrivacyPolicyClickListener(
        private val target: View,
        private val interval: Long,
        private val act: AboutAppActivity,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - target.lastClickTime > interval || target is Checkable) {
                target.lastClickTime = currentTimeMillis
                val i = Intent(act, HtmlViewActivity::class.java)
                i.putExtra("title", "用户隐私政策")
                i.putExtra("url", AppConstants.privacyUrl)
                act.startActivity(i)
            }
        }
    }

    private class RegistrationIdCopyClickListener(
        private val target: View,
        private val interval: Long,
        private val act: AboutAppActivity,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - target.lastClickTime > interval || target is Checkable) {
                target.lastClickTime = currentTimeMillis
                // Reads the text that initViews put into the view at click time, so the copied
                // value is exactly what the screen shows.
                val id =
                    act.findViewById<TextView>(R.id.registrationid).text.toString()
                SpanUtils.copyToClipboard(App.getInstance(), id)
            }
        }
    }

    /**
     * Needs no activity reference, because it only copies a fixed string through the application
     * instance.
     */
    private class ContactUsClickListener(
        private val target: View,
        private val interval: Long,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - target.lastClickTime > interval || target is Checkable) {
                target.lastClickTime = currentTimeMillis
                val id = "service@contact.example"
                SpanUtils.copyToClipboard(App.getInstance(), id)
            }
        }
    }

    private fun checkVersion() {
        // The install channel; a null or empty value is reported to the server as "public".
        val marketSource = ChannelReader.getChannel(this)

        val params = HashMap<String, String>()
        // The versionCode parameter carries the version name returned by AppUtils, not a numeric
        // code.
        params["versionCode"] = AppUtils.getAppVersionName(App.getInstance())
        params["deviceType"] = "1"
        params["marketSource"] = if (StringUtils.isEmpty(marketSource)) {
            "public"
        } else {
            marketSource.toString()
        }

        sendRequest(
            NetWorks.FindNewestVersion(
                params,
                object : CommDataObserver<FindNewestVersion>(this@AboutAppActivity) {
                    override fun onSuccess(version: FindNewestVersion) {
                        // A missing record means the server knows of nothing newer, so only the
                        // toast is shown.
                        if (version.latestAppVersionRecord == null) {
                            showToast("当前是最新版本")
                            return
                        }
                        val versionParamsDTOList = version.latestAppVersionRecord.versionParamsDTOList
                        for (i in versionParamsDTOList.indices) {
                            // Channel builds react only to the entry whose pubChn equals their own
                            // channel. If isCheckPass is "1", a dialog offers to open an app
                            // market; otherwise the latest-version toast is shown. Entries for
                            // other channels are passed over with no message.
                            if (!marketSource.isNullOrEmpty() && marketSource != "public") {
                                // A channel build only reacts to the entry of its own channel
                                if (versionParamsDTOList[i].pubChn == marketSource) {
                                    if (versionParamsDTOList[i].isCheckPass == "1") {
                                        DialogHelper.showDoubleButtonDialog(this@AboutAppActivity, "版本更新"
                                                , "修改内容:\n${version.latestAppVersionRecord.versionDesc}", "取消"
                                                , "去更新") {
                                            AppMarketLauncher().openAppMarket(this@AboutAppActivity)
                                        }
                                        continue
                                    }
                                    showToast("当前是最新版本")
                                }
                                continue
                            }
                            // Public builds act on an entry with pubChn "public", isCheckPass "1"
                            // and a download URL. Each other entry shows the toast. Example: a
                            // list holding one other-channel entry and then one passed public
                            // entry with a URL gives a toast followed by the update dialog.
                            if (versionParamsDTOList[i].pubChn == "public" && versionParamsDTOList[i].isCheckPass == "1") {
                                if (!version.latestAppVersionRecord.downloadUrl.isNullOrEmpty()) {
                                    updateInfo = DownloadTask(version.latestAppVersionRecord.downloadUrl)
                                    // The APK goes to the app's external files directory under
                                    // apk/, named after the server's versionCode.
                                    updateInfo!!.savePath = getExternalFilesDir("")?.absolutePath + "/apk/" + version.latestAppVersionRecord.versionCode + ".apk"
                                    updateInfo!!.version_desc = version.latestAppVersionRecord.versionDesc
                                    updateInfo!!.version = version.latestAppVersionRecord.versionCode
                                    // Only an isForcedUpgrade of exactly "1" makes the dialog
                                    // mandatory.
                                    showUpdateDialog(version.latestAppVersionRecord.isForcedUpgrade=="1")
                                    continue
                                }
                            }
                            showToast("当前是最新版本")
                        }
                    }
                },
            ),
        )
    }

    /**
     * Hands the stored task to DialogHelper.showPayDialog; the last argument is true whenever
     * Wi-Fi is not connected.
     */
    private fun showUpdateDialog(isMust: Boolean) {
        DialogHelper.showPayDialog(
            this,
            updateInfo,
            isMust, // 是否强制更新
            !AppUtils.isWifiConnected(this),
        )
    }

    /**
     * All four clickable views share the same 800 ms throttle interval.
     */
    private fun initViews() {
        findViewById<TextView>(R.id.about_version).setText("版本号：" + AppUtils.getAppVersionName(this))
        val versionCheckTv = findViewById<TextView>(R.id.version_check)
        versionCheckTv.setOnClickListener(VersionCheckClickListener(versionCheckTv, 800L, this))
        val privacyPolicyTv = findViewById<TextView>(R.id.tvYinsi)
        privacyPolicyTv.setOnClickListener(PrivacyPolicyClickListener(privacyPolicyTv, 800L, this))
        val registrationidTv = findViewById<TextView>(R.id.registrationid)
        registrationidTv.text = JPushInterface.getRegistrationID(App.getInstance())
        registrationidTv.setOnClickListener(RegistrationIdCopyClickListener(registrationidTv, 800L, this))
        val contactUsTv = findViewById<ConstraintLayout>(R.id.ll_ContactUs)
        contactUsTv.setOnClickListener(ContactUsClickListener(contactUsTv, 800L))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because every lookup there uses findViewById on
        // it.
        setContentView(com.code.Aggpay.R.layout.activity_about_app)
        initViews()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        val r = permissionHelper.onPermissionResult(
            this,
            requestCode,
            permissions,
            grantResults
        )
        // When onPermissionResult returns 2, the update dialog is shown again as non-forced,
        // whatever isForcedUpgrade said earlier.
        if (r == 2) {
            showUpdateDialog(false)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
