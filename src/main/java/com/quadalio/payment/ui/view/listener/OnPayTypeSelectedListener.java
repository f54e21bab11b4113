package com.quadalio.payment.ui.view.listener;

/**
 * Told the pay type picked in a BottomRecyclerDialog (the row's text, e.g. "银联").
 */
public interface OnPayTypeSelectedListener {
    void onPayTypeSelected(Object payType);
}
