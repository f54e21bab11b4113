/*
 * FaceDialog callbacks; Serializable so instances can be stored in fragment arguments.
 */
package com.quadalio.payment.ui.view.dialog

import java.io.Serializable

interface OnFaceMultiClickListener : Serializable {
    //点击继续
    fun onContinue()

    //点击人员选项
    fun onPerson()
}
