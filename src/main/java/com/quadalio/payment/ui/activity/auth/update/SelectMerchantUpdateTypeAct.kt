/*
 * Lets the merchant choose between two update types shown as cards, then continue with a next
 * button. The isFirstSelected flag is the shared state: the card listeners set it and call
 * updateSelectionUi, and the next button's listener reads it to choose which screen opens. All
 * three listeners use an 800 ms debounce.
 */
package com.quadalio.payment.ui.activity.auth.update

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadalio.payment.common.base.BaseActivity
import com.code.Aggpay.R

class SelectMerchantUpdateTypeAct : BaseActivity() {
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * True by default, so tapping next without touching a card takes the first path.
     */
    private var isFirstSelected = true
    
    /**
     * updateSelectionUi is not called here, so until a card is tapped the highlight comes from the
     * layout alone.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_merchant_update)

        val firstView = findCachedView(R.id.clC1) as ConstraintLayout
        firstView.setOnClickListener(FirstTypeClickListener(firstView, 800L, this))
        val secondView = findCachedView(R.id.clC2) as ConstraintLayout
        secondView.setOnClickListener(SecondTypeClickListener(secondView, 800L, this))
        val nextButton = findCachedView(R.id.next) as Button
        nextButton.setOnClickListener(TypeNextClickListener(nextButton, 800L, this))
    }

    /**
     * Both cards are redrawn from the one flag, so exactly one has the highlighted background and
     * the visible check mark.
     */
    fun updateSelectionUi() {
        (findCachedView(R.id.clC1) as ConstraintLayout).setBackgroundResource(if (isFirstSelected) R.drawable.shape10_f9e7e9 else R.drawable.shape10_1_f0f0f0_white)
        (findCachedView(R.id.ivc1) as ImageView).setVisibility(if (isFirstSelected) View.VISIBLE else View.GONE)
        (findCachedView(R.id.clC2) as ConstraintLayout).setBackgroundResource(if (isFirstSelected) R.drawable.shape10_1_f0f0f0_white else R.drawable.shape10_f9e7e9)
        (findCachedView(R.id.ivc2) as ImageView).setVisibility(if (isFirstSelected) View.GONE else View.VISIBLE)
    }

    fun setFirstSelected(selected: Boolean) {
        this.isFirstSelected = selected
    }

    fun isFirstSelected(): Boolean {
        return isFirstSelected
    }
    fun findCachedView(@IdRes id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
