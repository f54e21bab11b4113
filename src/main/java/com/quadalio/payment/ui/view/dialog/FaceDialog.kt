/*
 * A dialog fragment that shows a reason message with continue, person and cancel actions. Continue
 * and person call the listener stored in the arguments and then dismiss, while cancel only
 * dismisses. Instances must come from the factory methods, which put the listener under "args",
 * the reason under "second_args" and, optionally, a flag under "third_args". The listener is cast
 * to Serializable when stored and read back as OnFaceMultiClickListener only on the first click.
 * onStart makes the window background transparent and narrows the window.
 */
package com.quadalio.payment.ui.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.quadalio.payment.util.DensityUtil
import com.quadalio.payment.common.base.BaseDialogFragment
import com.code.Aggpay.R
import java.io.Serializable

class FaceDialog : BaseDialogFragment() {

    companion object Factory {

        fun newInstance(reason: String, listener: Any): FaceDialog {
            val dialog = FaceDialog()
            val arg = Bundle()
            // The listener must implement Serializable, or this cast throws a ClassCastException
            // when the dialog is created.
            arg.putSerializable("args", listener as Serializable)
            arg.putString("second_args", reason)
            dialog.arguments = arg
            return dialog
        }

        fun newInstanceWithPersonOption(
            reason: String,
            isShowPersonOption: Boolean,
            listener: Any
        ): FaceDialog {
            val dialog = FaceDialog()
            val arg = Bundle()
            arg.putSerializable("args", listener as Serializable)
            arg.putString("second_args", reason)
            arg.putBoolean("third_args", isShowPersonOption)
            dialog.arguments = arg
            return dialog
        }

        /**
         * These extensions are private to the companion, but the lambdas in onCreateView can still
         * call them because they are declared inside the class.
         */
        private fun FaceDialog.onContinueClick(view: View) {
            getListener().onContinue()
            this.dismiss()
        }

        private fun FaceDialog.onPersonClick(view: View) {
            getListener().onPerson()
            this.dismiss()
        }

        private fun FaceDialog.onCancelClick(view: View) {
            this.dismiss()
        }
    }

    /**
     * This is resolved lazily on the first continue or person click. It throws if the arguments
     * are missing or the stored object is not an OnFaceMultiClickListener.
     */
    private val listenerLazy by lazy { arguments!!.getSerializable("args") as OnFaceMultiClickListener }

    private fun getListener(): OnFaceMultiClickListener {
        return listenerLazy
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_face, container, true)
        view?.run {
            findViewById<TextView>(R.id.reason).text = arguments?.getString("second_args")
            findViewById<LinearLayout>(R.id.llContinue).setOnClickListener { onContinueClick(it) }
            findViewById<TextView>(R.id.person).setOnClickListener { onPersonClick(it) }
            findViewById<TextView>(R.id.cancel).setOnClickListener { onCancelClick(it) }

            // When "third_args" is true, the person option is hidden. newInstance never sets this
            // flag, so getBoolean returns false and the option stays visible.
            if (arguments!!.getBoolean("third_args")) {
                findViewById<TextView>(R.id.person).visibility = View.GONE
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        val params = dialog?.window?.attributes
        // The window width is the screen width minus 124dp, converted by DensityUtil. The height
        // wraps the content.
        params?.width = DensityUtil.screenWidth(context) - DensityUtil.dp2px(context, 124f)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = params
    }
}
