/*
 * Shows the signed-in merchant's account page and sends each row tap to the matching screen.
 * Merchant name, number, grade, bank card id and, on the "huawei" channel, the verification status
 * are fetched again on every resume and each time the fragment is unhidden. These values are kept
 * in fields that the click handlers read later. Every click listener uses the same 800 ms
 * repeat-tap guard, stored on the view's tag. On "huawei", the fee and update rows open only when
 * authStatus is "4"; otherwise a dialog leads to the verification step that matches authStatus,
 * grade and bankCardId.
 */
package com.quadalio.payment.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.jpush.android.api.JPushInterface

import channel.helper.reader.util.ChannelReader

import com.code.Aggpay.R
import com.quadalio.payment.common.base.App
import com.quadalio.payment.common.base.BaseFragment
import com.quadalio.payment.common.bean.MerchanAuth
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.auth.SelectMerTypeAct
import com.quadalio.payment.ui.activity.auth.c1.C1AuthDebitCardActivity
import com.quadalio.payment.ui.activity.auth.c1.C1AuthResultAct
import com.quadalio.payment.ui.activity.auth.c1.C1MerchantBaseInfoAct
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseAuthDebitCardAct
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseOpenAccAct
import com.quadalio.payment.ui.activity.auth.update.SelectMerchantUpdateTypeAct
import com.quadalio.payment.ui.activity.auth.update.UpdateIdentityAct
import com.quadalio.payment.ui.activity.mine.ChannelPayInfoAct
import com.quadalio.payment.ui.activity.mine.MerchantFeePolicyAct
import com.quadalio.payment.ui.activity.mine.NoticesActivity
import com.quadalio.payment.ui.activity.mine.SettingActivity
import com.quadalio.payment.ui.view.dialog.InfoDialog
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseFragment() {
    /**
     * 当前登陆用户的账号
     */
    private val userAccount: String = loginUserInfo.userAccount
    // Created on first use, so activity is read only when a call is first attempted or a
    // permission result arrives, not when the fragment is constructed.
    private val permissionHelper: PermissionHelper by lazy { PermissionHelper(activity) }
    // Channel name of the installed build, read once; only the value "huawei" changes behaviour in
    // this fragment.
    val brand: String by lazy { ChannelReader.getChannel(App.getInstance()) }
    // Merchant grade from the last status response; "C" and "A"/"B" lead to different screens, and
    // any other value, including the initial empty string, makes the update row do nothing.
    var grade: String = ""
    // Bank card id from the last status response; when it is non-empty, the verification dialog
    // jumps to the debit card step instead of the base info or account opening step.
    var bankCardId: String = ""
    // Verification status; it is overwritten only on the "huawei" channel, so on other channels it
    // stays "0".
    var authStatus: String = "0"

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun initViews() {

    }

    // Requests the merchant status and copies the result into the header views and the fields
    // above. A null grade or bankCardId in the response leaves the earlier value in place rather
    // than clearing it.
    private fun loadMerchantStatus(){
        addSubscription(NetWorks.queryStatus(null, object : CommDataObserver<MerchanAuth>(activity) {
            override fun onSuccess(merInfo: MerchanAuth) {

                work_name.text = merInfo.merchantName
                work_id.text = merInfo.merchantNo
                if (merInfo.grade != null) {
                    grade = merInfo.grade
                }
                if (merInfo.bankCardId != null) {
                    bankCardId = merInfo.bankCardId
                }
                if (brand == "huawei") {
                    authStatus = merInfo.authStatus
                }

            }

        }))
    }


    // Calls the given number directly with ACTION_CALL when the call permission is held. Otherwise
    // a dialog first explains why, and agreeing requests the permission with code 201; the call is
    // then retried from onRequestPermissionsResult.
    private fun dialPhone(phoneNumber: String) {
        if (permissionHelper.hasDeniedPermission(*permissionHelper.callPhonePermissions)) {
            DialogHelper.showDoubleButtonDialog(activity, "提示", "允许本应用访问您的电话用于拨打电话", "拒绝", "同意") {
                this.requestPermissions(permissionHelper.callPhonePermissions, 201)
            }
        } else {
            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber))
            startActivity(intent)
        }
    }

    // On confirm, picks the next screen from authStatus: "0" opens merchant type selection, "1"
    // and "2" open the result screen, and "3" resumes the flow by grade and bankCardId. Any other
    // value, "4" included, does nothing on confirm.
    fun showUnverifiedDialog() {
        DialogHelper.showDoubleButtonDialog(activity, "提示", "您还未实名认证，请先完成实名认证后继续操作", "取消", "去认证") {
            when (authStatus) {
                "0" -> {
                    navigateTo(SelectMerTypeAct::class.java)
                }
                "1" -> {
                    navigateTo(C1AuthResultAct::class.java)
                }
                "2" -> {
                    navigateTo(C1AuthResultAct::class.java)
                }
                "3" -> {
                    // Example: grade "C" with a stored bank card id opens the C1 debit card step,
                    // while grade "A" with an empty id opens enterprise account opening.
                    if (grade == "C") {
                        if (StringUtils.isNotEmpty(bankCardId)) {
                            navigateTo(C1AuthDebitCardActivity::class.java)

                        } else {
                            navigateTo(C1MerchantBaseInfoAct::class.java)
                        }
                    } else {
                        if (StringUtils.isNotEmpty(bankCardId)) {
                            navigateTo(EnterPriseAuthDebitCardAct::class.java)
                        } else {
                            // The merchant name shown in the header, filled by loadMerchantStatus,
                            // is passed on to account opening.
                            startActivity(Intent(activity, EnterPriseOpenAccAct::class.java).putExtra("merchantName",work_name.text))
                        }
                    }
                }
            }
        }
    }

    // Returns the account captured when the fragment was constructed; logout uses it as the cache
    // key to remove.
    fun getUserAccount2() : String {
        return userAccount;
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 800 毫秒内的重复点击不处理
        val feeDetail: RelativeLayout = rlFeeDetail
        feeDetail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                val currentTimeMillis = System.currentTimeMillis()
                // Passes when more than 800 ms have elapsed since the time stored on the view, or
                // when the view is Checkable. Example: with 10,000 stored, a tap at 10,500 gives
                // 500, so it is ignored and the stored time stays; a tap at 10,900 gives 900,
                // passes and stores 10,900.
                if (currentTimeMillis - feeDetail.getLongTag() > 800L || feeDetail is Checkable) {
                    feeDetail.setLongTag(currentTimeMillis)
                    // On "huawei" the fee policy opens only for authStatus "4"; on other channels
                    // it opens directly.
                    if (brand == "huawei") {
                        if (authStatus == "4") {
                            navigateTo(MerchantFeePolicyAct::class.java)
                        } else {
                            showUnverifiedDialog()
                        }
                    } else {
                        navigateTo(MerchantFeePolicyAct::class.java)
                    }
                }

            }
        })

        val merchantUpdate: RelativeLayout = rlmerchantUpdate
        merchantUpdate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - merchantUpdate.getLongTag() > 800L || merchantUpdate is Checkable) {
                    merchantUpdate.setLongTag(currentTimeMillis)
                    // Uses the same status gate as the fee row; once passed, grade "C" opens
                    // identity update and "A" or "B" opens update type selection.
                    if (brand == "huawei") {
                        if (authStatus == "4") {
                            if (grade == "C") {
                                navigateTo(UpdateIdentityAct::class.java)

                            } else if (grade == "A" || grade == "B") {
                                navigateTo(SelectMerchantUpdateTypeAct::class.java)
                            }
                        } else {
                            showUnverifiedDialog()
                        }
                    } else {
                        if (grade == "C") {
                            navigateTo(UpdateIdentityAct::class.java)

                        } else if (grade == "A" || grade == "B") {
                            navigateTo(SelectMerchantUpdateTypeAct::class.java)
                        }
                    }

                }
            }
        })

        val channelPayInfo: RelativeLayout = rlChannelPayInfo
        channelPayInfo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - channelPayInfo.getLongTag() > 800L || channelPayInfo is Checkable) {
                    channelPayInfo.setLongTag(currentTimeMillis)

                    navigateTo(ChannelPayInfoAct::class.java)
                }

            }
        })

        val setting: RelativeLayout = rlSetting
        setting.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - setting.getLongTag() > 800L || setting is Checkable) {
                    setting.setLongTag(currentTimeMillis)

                    navigateTo(SettingActivity::class.java)
                }
            }
        })

        val connectProxy: RelativeLayout = rlConnectProxy
        connectProxy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - connectProxy.getLongTag() > 800L || connectProxy is Checkable) {
                    connectProxy.setLongTag(currentTimeMillis)
                    // The customer service string is both the dialog text and the number dialed
                    // when the call button is pressed.
                    DialogHelper.showDoubleButtonDialog(activity, "", getString(R.string.customer_service), getString(R.string.cancel), getString(R.string.call), object : InfoDialog.InfoCallback {
                        override fun onClick() {

                            dialPhone(getString(R.string.customer_service))
                        }
                    })
                }

            }
        })

        // JPush 删除别名时使用的请求序号
        var aliasSequence: Int = 99
        val logoutButton: Button = logout
        logoutButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - logoutButton.getLongTag() > 800L || logoutButton is Checkable) {
                    logoutButton.setLongTag(currentTimeMillis)

                    // The sequence starts at 99 and grows by one per accepted logout tap, so the
                    // first request uses 99 and the next 100. It is a local captured by this
                    // listener and starts again at 99 whenever onActivityCreated runs again.
                    JPushInterface.deleteAlias(context, aliasSequence++)
                    // Overwrites the stored alias name, then removes the entry keyed by the
                    // current account before moving to login.
                    App.getCache().put("alias_name", "")
                    App.getCache().remove(
                        getUserAccount2()
                    )
                    logoutAndNavigateToLogin()
                }
            }
        })

        val notice: ImageView = rlNotice
        notice.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - notice.getLongTag() > 800L || notice is Checkable) {
                    notice.setLongTag(currentTimeMillis)

                    navigateTo(NoticesActivity::class.java)
                }
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Retries the customer service call when a result comes back with request code 101.
        if (requestCode == 101) {
            dialPhone(getString(R.string.customer_service))
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads status each time the fragment is shown again, because hide and show transactions
        // do not trigger onResume.
        if (!hidden) {
            loadMerchantStatus()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // When the helper returns 2 for this result, the customer service call is tried again;
        // dialPhone repeats its own permission check before dialing.
        if (permissionHelper.onPermissionResult(activity, requestCode, permissions, grantResults) == 2) {
            dialPhone(getString(R.string.customer_service))
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
        // Refreshes status on every resume so that the gates above read the current authStatus,
        // grade and bankCardId.
        loadMerchantStatus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
