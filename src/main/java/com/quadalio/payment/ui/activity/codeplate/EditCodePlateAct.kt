/*
 * Loads the code plate passed in the intent into an edit form, lets the user change its name, type
 * and amount, and saves it with NetWorks.editMerchantQrCode. populateFromPlate fills the fields
 * first, then attaches the amount filter, the type listener and the button debouncers. The
 * terminal code is only displayed from the plate and sent back unchanged. On success the screen
 * closes.
 */
package com.quadalio.payment.ui.activity.codeplate

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CodePlate
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.view.TopView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class EditCodePlateAct : BaseActivity() {
    /**
     * Views found by id, filled lazily by getCachedView.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap<Int, View>()
	/**
	 * Only the name is required here; the terminal code comes from the plate.
	 */
	private fun isFormValid(): Boolean {
		val stringId =
			if ((getCachedView(R.id.codeplateName) as EditText).text.toString().isBlank()) {
				com.code.Aggpay.R.string.inpu_codeplate_name
			} else {
				0
			}
		if (stringId != 0) {
			showToastRes(stringId)
			return false
		}
		return true
	}

	private fun populateFromPlate() {
		// Expects a Serializable CodePlate under "codePlate"; the cast fails if the extra is
		// absent or of another type.
		val codePlate = intent.getSerializableExtra("codePlate") as CodePlate
		(getCachedView(R.id.codeplateName) as EditText).setText(codePlate.qrcodeName)
		(getCachedView(R.id.etPaymentAmount) as EditText).setText(codePlate.amount)
		(getCachedView(R.id.tvsnNo) as TextView).text = codePlate.qrcodeSn
		(getCachedView(R.id.fixedAmount) as RadioButton).isChecked = codePlate.isRegularAmount == "1"
		(getCachedView(R.id.layout_payment) as ConstraintLayout).visibility =
			if ((getCachedView(R.id.fixedAmount) as RadioButton).isChecked) View.VISIBLE else View.GONE
		// Keeps the amount a valid decimal with at most two fraction digits
		(getCachedView(R.id.etPaymentAmount) as EditText).addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(editable: Editable) {
			}

			override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
			}

			// Same rules as the create form: "." becomes "0.", "05" becomes "0.5", and "12.345" is
			// cut to "12.34". Each rewrite passes the checks on re-entry.
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				if (s.length == 1 && s.toString() == ".") {
					(getCachedView(R.id.etPaymentAmount) as EditText).setText("0.")
					(getCachedView(R.id.etPaymentAmount) as EditText).setSelection(2)
					return
				}
				if (s.length == 2 && s[0] == '0' && s[1] != '.') {
					(getCachedView(R.id.etPaymentAmount) as EditText).setText("0.${s[1]}")
					(getCachedView(R.id.etPaymentAmount) as EditText).setSelection(2)
					(getCachedView(R.id.etPaymentAmount) as EditText).setSelection(s.length + 1)
					return
				}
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
			// Shows the amount row only for the fixed type and empties the amount on every type
			// change.
			layoutPayment.visibility = if (i == com.code.Aggpay.R.id.fixedAmount) View.VISIBLE else View.GONE
			(getCachedView(R.id.etPaymentAmount) as EditText).setText("")
		}
		val topView = getCachedView(R.id.top_view) as TopView
		// Each button gets an 800 ms debounce window.
		topView.setOnClickListener(DebouncedBackClick(topView, 800L))
		val nextButton = getCachedView(R.id.next) as Button
		nextButton.setOnClickListener(DebouncedSubmitClick(nextButton, 800L))
	}

	@RequiresApi(Build.VERSION_CODES.M)
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(com.code.Aggpay.R.layout.activity_edit_codeplate)
		populateFromPlate()
	}

	/**
	 * Returns the cached view for the id, or looks it up and caches it; a missing view is not
	 * cached.
	 */
	fun getCachedView(id: Int): View? {
		val cache = viewCache
		var cached = cache[id]
		if (cached == null) {
			cached = findViewById<View>(id)
			if (cached != null) cache[id] = cached
		}
		return cached
	}

	// Ignores clicks repeated within intervalMillis, except on checkable views
	inner class DebouncedBackClick(private val view: View, private val intervalMillis: Long) : View.OnClickListener {
		override fun onClick(v: View?) {
			val currentTime = System.currentTimeMillis()
			val lastClickTime = view.getLongTag()
			// Acts only after more than intervalMillis since the time stored on the view.
			if (currentTime - lastClickTime > intervalMillis || view is Checkable) {
				view.setLongTag(currentTime)
				val topView = view as `TopView`
				onBackPressed()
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
					// Values are Any because isRegularAmount is sent as an Int, while the other
					// fields are Strings.
					val hashMap = HashMap<String, Any>()
					hashMap["qrcodeName"] =
						(getCachedView(R.id.codeplateName) as EditText).text.toString()
					hashMap["amount"] =
						(getCachedView(R.id.etPaymentAmount) as EditText).text.toString()
					hashMap["qrcodeSn"] =
						(getCachedView(R.id.tvsnNo) as TextView).text.toString()
					// 1 for the fixed type and 0 otherwise, the numeric form of the "1" read in
					// populateFromPlate.
					hashMap["isRegularAmount"] =
						if ((getCachedView(R.id.codeplateType) as RadioGroup).checkedRadioButtonId == com.code.Aggpay.R.id.fixedAmount) 1 else 0
					sendRequest(
						NetWorks.editMerchantQrCode(hashMap, EditSuccessObserver())
					)
				}
			}
		}
	}

	/**
	 * Shows a toast on success and closes the form.
	 */
	inner class EditSuccessObserver : CommDataObserver<CommonData>(this@EditCodePlateAct) {
		override fun onSuccess(commondata: CommonData) {
			showToast("编辑成功")
			finish()
		}
	}
}
