/*
 * Shows the agency user's account screen: it fetches the organization user info each time the
 * fragment is resumed or unhidden, fills in the company name and user number, and wires each row
 * to a throttled click listener. Every listener is a private nested class holding its target view,
 * an 800 ms interval and the fragment, so it can reach the fragment's private startPage and
 * callPhone. The customer service row first asks for confirmation in a dialog, then callPhone
 * checks the call permissions. Logout clears the cached entry for the logged-in account before
 * handing off to the logout flow.
 */
package com.quadalio.payment.ui.activity.agency.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Checkable
import com.quadalio.payment.common.base.App
import com.quadalio.payment.common.base.BaseFragment
import com.quadalio.payment.common.bean.AgencyInfo
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.LogUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.agency.AgencyDebitCardManageAct
import com.quadalio.payment.ui.activity.login.ActivityLockviewActivity
import com.quadalio.payment.ui.activity.mine.AboutAppActivity
import com.quadalio.payment.ui.activity.mine.ModifyMobileActivity
import com.quadalio.payment.ui.activity.mine.ModifyPasswordActivity
import com.quadalio.payment.ui.activity.mine.NoticesActivity
import com.quadalio.payment.ui.view.dialog.InfoDialog
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.fragment_mine_agency.*

class AgencyMineFragment : BaseFragment() {
	// Lazy, so the helper is built on first use, after the fragment is attached; a fragment's
	// activity is null before attachment.
	private val permissionHelper: PermissionHelper by lazy { PermissionHelper(activity) }
	
	private val ready = true
	@SuppressLint("CheckResult")
	override fun onResume() {
		super.onResume()
		
		// Refreshes the header on every resume; onHiddenChanged covers show and hide switches,
		// which do not trigger onResume.
		loadAgencyInfo()
		
	}
	
	override fun getLayoutId(): Int {
		return R.layout.fragment_mine_agency
	}
	
	override fun initViews() {
	}
	
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Row ids come from the synthetic layout import, so listeners can only be set once the
		// view exists, which is the case by onActivityCreated; every row shares the same 800 ms
		// throttle.
		rlAbout.setOnClickListener(AboutClickListener(rlAbout, 800, this))
		rlConnectProxy.setOnClickListener(CustomerServiceClickListener(rlConnectProxy, 800, this))
		rlDebitManage.setOnClickListener(DebitManageClickListener(rlDebitManage, 800, this))
		rlChangePassword.setOnClickListener(ChangePasswordClickListener(rlChangePassword, 800, this))
		rlFinger.setOnClickListener(FingerClickListener(rlFinger, 800, this))
		rlChangeMobile.setOnClickListener(ChangeMobileClickListener(rlChangeMobile, 800, this))
		logout.setOnClickListener(LogoutClickListener(logout, 800, this))
		rlNotice.setOnClickListener(NoticeClickListener(rlNotice, 800, this))
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
	}
	
	
	private fun callPhone(phoneNumber: String) {
		// Any denied call permission stops the dial. The dialog explains the need, and its confirm
		// button requests the permissions; the call is then retried from
		// onRequestPermissionsResult.
		if (permissionHelper.hasDeniedPermission(*permissionHelper.callPhonePermissions)) {
			DialogHelper.showDoubleButtonDialog(activity, "提示", "允许本应用访问您的电话用于拨打电话", "拒绝", "同意") { requestCallPermission(this) }
			return
		}
		// ACTION_CALL dials straight away without the dialer screen, which is why the permission
		// check must come first.
		startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNumber")))
	}
	
	private fun startPage(clazz: Class<*>) {
		startActivity(Intent(activity, clazz))
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Request code 101 retries the customer service call, using the number from resources.
		if (requestCode == 101) {
			callPhone(getString(R.string.customer_service))
		}
	}
	
	/**
	 * 这个Fragment 的 隐藏状态
	 */
	override fun onHiddenChanged(hidden: Boolean) {
		super.onHiddenChanged(hidden)
		LogUtils.log("MineFragment 状态；；；$hidden")
		// Reloads only when becoming visible, so hiding the fragment costs no network request.
		if (!hidden) {
			loadAgencyInfo()
		}
	}
	
	private fun loadAgencyInfo() {
		// The debit card row is made visible on every load, before the request returns.
		rlDebitManage.visibility = View.VISIBLE
		// The request is handed to addSubscription from BaseFragment; this code writes the two
		// text views only in onSuccess.
		addSubscription(
			NetWorks.getOrgUserInfo(null, object : CommDataObserver<AgencyInfo>(activity, false) {
				@SuppressLint("SetTextI18n")
				override fun onSuccess(data: AgencyInfo) {
					work_name.text = data.companyName
					work_id.text = data.userNo
				}
			})
		)
	}
	
	// The click listeners below ignore repeated clicks within [interval] milliseconds.
	private class AboutClickListener constructor(private val target: View, private val interval: Long,private val fragment: AgencyMineFragment) : View.OnClickListener {
		
		override fun onClick(v: View) {
			val now = System.currentTimeMillis()
			// Example: with 800 ms, a last accepted click at 10,000 and a new one at 10,500 gives
			// 500 ≤ 800, so the click is dropped; at 10,900 the gap is 900 and the click proceeds.
			// Checkable views are never throttled.
			if (now - target.getLongTag() <= interval && target !is Checkable) return
			// The stamp is stored only for accepted clicks, so a burst of taps is measured from
			// the first accepted one rather than sliding forward.
			target.setLongTag(now)
			val t = target as RelativeLayout
			fragment.startPage(AboutAppActivity::class.java)
		}
	}
	
	private class CustomerServiceClickListener constructor(private val target: View, private val interval: Long,private val fragment: AgencyMineFragment) : View.OnClickListener {
		
		override fun onClick(v: View) {
			val now = System.currentTimeMillis()
			if (now - target.getLongTag() <= interval && target !is Checkable) return
			target.setLongTag(now)
			val t = target as RelativeLayout
			// The title is empty and the message is the customer service string itself; the
			// confirm button runs CallConfirmListener.
			DialogHelper.showDoubleButtonDialog(fragment.activity, "", fragment.getString(R.string.customer_service), fragment.getString(R.string.cancel), fragment.getString(R.string.call), CallConfirmListener(fragment))
		}
		
		private class CallConfirmListener constructor(private val fragment: AgencyMineFragment) : InfoDialog.InfoCallback {
			override fun onClick() {
				// Goes through callPhone, so the permission check still applies after
				// confirmation.
				fragment.callPhone(fragment.getString(R.string.customer_service))
			}
		}
	}
	
	private class DebitManageClickListener constructor(private val target: View, private val interval: Long,private val fragment: AgencyMineFragment) : View.OnClickListener {
		
		override fun onClick(v: View) {
			val now = System.currentTimeMillis()
			if (now - target.getLongTag() <= interval && target !is Checkable) return
			target.setLongTag(now)
			val t = target as RelativeLayout
			fragment.startActivity(Intent(fragment.activity, AgencyDebitCardManageAct::class.java))
		}
	}
	
	private class ChangePasswordClickListener constructor(private val target: View, private val interval: Long,private val fragment: AgencyMineFragment) : View.OnClickListener {
		
		override fun onClick(v: View) {
			val now = System.currentTimeMillis()
			if (now - target.getLongTag() <= interval && target !is Checkable) return
			target.setLongTag(now)
			val t = target as RelativeLayout
			fragment.startActivity(Intent(fragment.activity, ModifyPasswordActivity::class.java).putExtra("isInitialPwd", false))
		}
	}
	
	private class FingerClickListener constructor(private val target: View, private val interval: Long,private val fragment: AgencyMineFragment) : View.OnClickListener {
		
		override fun onClick(v: View) {
			val now = System.currentTimeMillis()
			if (now - target.getLongTag() <= interval && target !is Checkable) return
			target.setLongTag(now)
			val t = target as RelativeLayout
			fragment.startActivity(Intent(fragment.activity, ActivityLockviewActivity::class.java).putExtra("actionType", 1))
		}
	}
	
	private class ChangeMobileClickListener constructor(private val target: View, private val interval: Long,private val fragment: AgencyMineFragment) : View.OnClickListener {
		
		override fun onClick(v: View) {
			val now = System.currentTimeMillis()
			if (now - target.getLongTag() <= interval && target !is Checkable) return
			target.setLongTag(now)
			val t = target as RelativeLayout
			// Uses navigateTo from BaseFragment rather than startPage.
			fragment.navigateTo(ModifyMobileActivity::class.java)
		}
	}
	
	private class LogoutClickListener constructor(private val target: View, private val interval: Long,private val fragment: AgencyMineFragment) : View.OnClickListener {
		
		override fun onClick(v: View) {
			val now = System.currentTimeMillis()
			if (now - target.getLongTag() <= interval && target !is Checkable) return
			target.setLongTag(now)
			val t = target as Button
			// The account is read and its cache entry removed before logoutAndNavigateToLogin
			// runs, so the key comes from the still-logged-in user.
			val user_account = fragment.getLoginUserInfo().userAccount
			App.getCache().remove(user_account)
			fragment.logoutAndNavigateToLogin()
		}
	}
	
	private class NoticeClickListener constructor(private val target: View, private val interval: Long,private val fragment: AgencyMineFragment) : View.OnClickListener {
		
		override fun onClick(v: View) {
			val now = System.currentTimeMillis()
			if (now - target.getLongTag() <= interval && target !is Checkable) return
			target.setLongTag(now)
			val t = target as ImageView
			fragment.startPage(NoticesActivity::class.java)
		}
	}
	
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		// Only a helper result of 2 retries the call; any other result leaves the call undone, and
		// super is called afterwards either way.
		if (permissionHelper.onPermissionResult(activity, requestCode, permissions, grantResults) == 2) {
			callPhone(getString(R.string.customer_service))
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}
	
	// The static helper takes the fragment explicitly; it is called from the lambda of the
	// permission dialog in callPhone.
	companion object {
		private fun requestCallPermission(fragment: AgencyMineFragment) {
			// Request code 201 comes back through onRequestPermissionsResult, which passes it to
			// permissionHelper.onPermissionResult.
			fragment.requestPermissions(fragment.permissionHelper.callPhonePermissions, 201)
		}
	}
}
