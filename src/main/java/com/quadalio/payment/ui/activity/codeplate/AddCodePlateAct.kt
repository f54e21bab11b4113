/*
 * Lets the user create a code plate from a form with a name, a terminal code, a plate type and an
 * optional fixed amount, and submits it to the server. onCreate inflates the layout and wires
 * every listener once, and all view access goes through getCachedView. The scan button checks
 * camera and storage permissions first, through a dialog and permission request if needed. It then
 * opens ScanActivity, and the scanned code is written into the terminal code field. Submit
 * validates the form, sends name, amount and terminal code to NetWorks.bindMerchantQrCode, and
 * closes the screen on success.
 */
package com.quadalio.payment.ui.activity.codeplate

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.scan.ScanActivity
import com.quadalio.payment.ui.view.TopView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.showDoubleButtonDialog

class AddCodePlateAct : BaseActivity() {
    /**
     * Views found by id, kept so later lookups skip findViewById; filled lazily by getCachedView.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap<Int, View>()
	/**
	 * The PermissionHelper is built on first use, after the activity exists, and reused for both
	 * the check and the request.
	 */
	private val viewModel = lazy { PermissionHelper(this) }

	private fun getPermissionHelper(): PermissionHelper {
		return viewModel.value
	}

	/**
	 * Checks the name, then the terminal code; the first blank one shows its message and returns
	 * false, and zero means no message. The amount is checked separately in DebouncedSubmitClick.
	 */
	private fun isFormValid(): Boolean {
		val stringId =
			if ((getCachedView(R.id.codeplateName) as EditText).text.toString().isBlank()) {
				com.code.Aggpay.R.string.inpu_codeplate_name
			} else if ((getCachedView(R.id.tvsnNo) as EditText).text.toString().isBlank()) {
				com.code.Aggpay.R.string.in_terminal_code
			} else {
				0
			}
		if (stringId != 0) {
			showToastRes(stringId)
			return false
		}
		return true
	}

	private fun initListeners() {
		// Keeps the amount a valid decimal with at most two fraction digits
		(getCachedView(R.id.etPaymentAmount) as EditText).addTextChangedListener(
			object : TextWatcher {
				override fun afterTextChanged(editable: Editable) {
				}

				override fun beforeTextChanged(
					charSequence: CharSequence,
					start: Int,
					count: Int,
					after: Int
				) {
				}

				// setText inside this callback fires it again, but the rewritten text always
				// passes the checks below, so the recursion stops after one pass.
				override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
					// A lone "." becomes "0." with the cursor after it.
					if (s.length == 1 && s.toString() == ".") {
						(getCachedView(R.id.etPaymentAmount) as EditText).setText("0.")
						(getCachedView(R.id.etPaymentAmount) as EditText).setSelection(2)
						return
					}
					// A leading zero followed by a digit gets a decimal point inserted, so typing
					// "05" yields "0.5".
					if (s.length == 2 && s[0] == '0' && s[1] != '.') {
						(getCachedView(R.id.etPaymentAmount) as EditText).setText("0.${s[1]}")
						(getCachedView(R.id.etPaymentAmount) as EditText).setSelection(2)
						(getCachedView(R.id.etPaymentAmount) as EditText).setSelection(s.length + 1)
						return
					}
					// Cuts the text to two digits after the point: for "12.345", length - 1 = 5
					// and the point is at 2, so 3 digits follow, and the text is cut at 2 + 3 = 5
					// to "12.34".
					if (s.toString().contains(".")) {
						val length = s.toString().length - 1
						val indexOf = s.toString().indexOf(".")
						var indexOf2 = length - indexOf
						if (indexOf2 > 2) {
							indexOf2 = s.toString().indexOf(".") + 3
							val it = s.toString().subSequence(0, indexOf2)
							(getCachedView(R.id.etPaymentAmount) as EditText).setText(it)
							(getCachedView(R.id.etPaymentAmount) as EditText).setSelection(it.length)
						}
					}
				}
			})
		(getCachedView(R.id.codeplateType) as RadioGroup).setOnCheckedChangeListener { radioGroup,
																					   i ->
			val layoutPayment = getCachedView(R.id.layout_payment) as ConstraintLayout
			// The amount row shows only for the fixed-amount type, and each type change empties
			// the amount, so a value typed earlier is not submitted under another type.
			layoutPayment.visibility = if (i == com.code.Aggpay.R.id.fixedAmount) View.VISIBLE else View.GONE
			(getCachedView(R.id.etPaymentAmount) as EditText).setText("")
		}
		val topView = getCachedView(R.id.top_view) as TopView
		// Each button gets its own debouncer with an 800 ms window.
		topView.setOnClickListener(DebouncedBackClick(topView, 800L))
		val scanButton = getCachedView(R.id.btn_scan) as ImageView
		scanButton.setOnClickListener(DebouncedScanClick(scanButton, 800L))
		val nextButton = getCachedView(R.id.next) as Button
		nextButton.setOnClickListener(DebouncedSubmitClick(nextButton, 800L))
	}

	@TargetApi(23)
	private fun checkPermissionAndScan() {
		// Runtime permissions exist only from API 23, so older devices scan directly.
		if (Build.VERSION.SDK_INT < 23) {
			// Request code 109 is the one onActivityResult matches.
			startActivityForResult(Intent(this, ScanActivity::class.java), 109)
		} else if (getPermissionHelper()
					.hasDeniedPermission(*getPermissionHelper().cameraStoragePermissions)
		) {
			// Permissions are requested only when the user confirms this dialog.
			showDoubleButtonDialog("提示", "允许本应用访问您的照相机、相册用于扫码", "拒绝", "同意") {
				requestCameraStoragePermission(this)
			}
		} else {
			startActivityForResult(Intent(this, ScanActivity::class.java), 109)
		}
	}

	@SuppressLint("SetTextI18n")
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Accepts only RESULT_OK (-1) for request 109 with extras. The text after the first "id="
		// is kept, so "x?id=AB12" gives "AB12"; without "id=", substringAfter returns the whole
		// code.
		if (resultCode == -1 && requestCode == 109 && data?.extras != null) {
			val string = data.extras?.getString("barCode")
			(getCachedView(R.id.tvsnNo) as EditText).setText(string!!.substringAfter("id="))
		}
	}

	@RequiresApi(Build.VERSION_CODES.M)
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(com.code.Aggpay.R.layout.activity_add_codeplate)
		initListeners()
	}

	@TargetApi(23)
	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<String>,
		grantResults: IntArray
	) {
		// When the helper returns 2, the check runs again and now either scans or prompts again.
		if (getPermissionHelper().onPermissionResult(
				this,
				requestCode,
				permissions,
				grantResults
			) == 2
		) {
			checkPermissionAndScan()
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}

	/**
	 * Returns the cached view for the id, or looks it up and caches it.
	 */
	fun getCachedView(id: Int): View? {
		val cache = viewCache
		var cached = cache[id]
		if (cached == null) {
			cached = findViewById<View>(id)
			// A missing view is not cached, so the next call searches again.
			if (cached != null) cache[id] = cached
		}
		return cached
	}

	companion object {
		@TargetApi(23)
		private fun requestCameraStoragePermission(activity: AddCodePlateAct) {
			// Request code 201; the outcome arrives in onRequestPermissionsResult.
			activity.requestPermissions(
				activity.getPermissionHelper().cameraStoragePermissions,
				201
			)
		}
	}

	// Ignores clicks repeated within intervalMillis, except on checkable views
	inner class DebouncedBackClick(private val view: View, private val intervalMillis: Long) : View.OnClickListener {
		/**
		 * Acts only if more than intervalMillis passed since the time stored on the view: with a
		 * last click at 500 and a new one at 1000, 500 ≤ 800, so the click is ignored.
		 */
		override fun onClick(v: View?) {
			val currentTime = System.currentTimeMillis()
			val lastClickTime = view.getLongTag()
			if (currentTime - lastClickTime > intervalMillis || view is Checkable) {
				view.setLongTag(currentTime)
				val topView = view as `TopView`
				onBackPressed()
			}
		}
	}

	inner class DebouncedScanClick(private val view: View, private val intervalMillis: Long) : View.OnClickListener {
		override fun onClick(v: View?) {
			val currentTime = System.currentTimeMillis()
			val lastClickTime = view.getLongTag()
			if (currentTime - lastClickTime > intervalMillis || view is Checkable) {
				view.setLongTag(currentTime)
				val imageView = view as `ImageView`
				checkPermissionAndScan()
			}
		}
	}

	inner class DebouncedSubmitClick(private val view: View, private val intervalMillis: Long) : View.OnClickListener {
		override fun onClick(v: View?) {
			val currentTime = System.currentTimeMillis()
			val lastClickTime = view.getLongTag()
			if (currentTime - lastClickTime > intervalMillis || view is Checkable) {
				view.setLongTag(currentTime)
				val button = view as `Button`
				if (isFormValid()) {
					// A fixed-amount plate needs a non-blank amount.
					if ((getCachedView(R.id.codeplateType) as RadioGroup).checkedRadioButtonId == com.code.Aggpay.R.id.fixedAmount && (getCachedView(
							R.id.etPaymentAmount
						) as EditText).text.toString().isBlank()
					) {
						showToastRes(com.code.Aggpay.R.string.in_payment_amount)
						return
					}
					// The amount is always sent and is empty unless the fixed type is chosen; the
					// plate type itself is not part of this payload.
					val hashMap = HashMap<String, String>()
					hashMap["qrcodeName"] =
						(getCachedView(R.id.codeplateName) as EditText).text.toString()
					hashMap["amount"] =
						(getCachedView(R.id.etPaymentAmount) as EditText).text.toString()
					hashMap["qrcodeSn"] =
						(getCachedView(R.id.tvsnNo) as EditText).text.toString()
					sendRequest(
						NetWorks.bindMerchantQrCode(hashMap, AddSuccessObserver())
					)
				}
			}
		}
	}

	/**
	 * Shows a toast on success and closes the form.
	 */
	inner class AddSuccessObserver : CommDataObserver<CommonData>(this@AddCodePlateAct) {
		override fun onSuccess(commondata: CommonData) {
			showToast("添加成功")
			finish()
		}
	}
}
