package com.quadalio.payment.common.base;

/**
 * A screen that can show and hide the shared loading dialog. The network observers call it
 * around each request; BaseActivity and BaseFragment implement it.
 */
public interface BaseView {
    void showLoading();

    void hideLoading();
}
