/*
 * Draws a fixed text label at the left edge of an edit text and widens the left padding so typed
 * text starts after the label. The label comes from the first styled attribute at construction or
 * from setLeftText. Each label change calls updatePadding, which swaps the previously added extra
 * padding for a new one, so repeated calls do not stack.
 */
package com.quadalio.payment.ui.view

import android.content.Context
import android.graphics.Canvas
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.code.Aggpay.R.styleable
import com.quadalio.payment.util.DensityUtil
import com.code.Aggpay.R

/**
 * 自定义左侧带有文字显示的EditText
 */
class LeftContentEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.editTextStyle, defStyleRes: Int = 0)
    : AppCompatEditText(context, attrs, defStyleAttr) {

    private val leftTextPaint by lazy {
        TextPaint().apply {
            color = ContextCompat.getColor(context, R.color.c_666666)
            textSize = DensityUtil.dp2px(context, 14f).toFloat()
        }
    }

    private var leftText: String? = null

    private var leftTextPadding = 0

    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, styleable.LeftContentEditText, defStyleAttr, defStyleRes)
        //noinspection Recycle
        leftText = typedArray.getString(0)
        typedArray.recycle()

        updatePadding()
    }

    private fun updatePadding() {
        leftText?.let {
            val leftTextWidth = paint.measureText(it)
            // Subtracting the previously added amount recovers the original padding. For example,
            // with an original padding of 10 and a label 50.4 wide, the new padding is 60 + 20 =
            // 80 and 70 is stored. A later call starts again from 10.
            val basePaddingLeft = paddingLeft - leftTextPadding
            val newPaddingLeft = (basePaddingLeft + leftTextWidth).toInt() + 20
            setPadding(newPaddingLeft, paddingTop, paddingRight, paddingBottom)
            leftTextPadding = newPaddingLeft - basePaddingLeft
        }
    }

    override fun onDraw(canvas: Canvas?) {
        leftText?.let {
            if (it.isNotBlank()) {
                // The label sits 15dp from the left. Its baseline is (height - textSize) / 2 +
                // textSize - 5, using the edit text's own text size, so a height of 100 and a size
                // of 40 give 65.
                canvas?.drawText(it, DensityUtil.dp2px(context, 15f).toFloat(), (measuredHeight - textSize)/2 + textSize - 5, leftTextPaint)
            }
        }

        // The label is painted before the base class draws, so the text and cursor are drawn over
        // it.
        super.onDraw(canvas)
    }

    /**
     * 设置左边显示的文字
     */
    fun setLeftText(content: String) {
        leftText = content
        updatePadding()
        invalidate()
    }
}
