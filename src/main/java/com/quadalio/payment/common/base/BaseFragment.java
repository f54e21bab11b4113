/*
 * Base class for fragments that keep one inflated root view across view recreation, consume
 * touches on that root, and call the subclass's initViews once the view exists. It implements
 * BaseView's loading indicator with a lazily created, non-cancelable LoadingDialog. It reads the
 * login type and the last logged-in user from App's preference store. It also collects RxJava
 * disposables, which are cleared in onStop and in onDestroyView. The navigation helpers start
 * activities by class, and the logout helper finishes the tracked activities before opening the
 * login screen.
 */
package com.quadalio.payment.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.quadalio.payment.common.bean.LoginUserInfo;
import com.quadalio.payment.common.base.BaseView;
import com.quadalio.payment.util.LoadingDialog;
import com.quadalio.payment.ui.activity.login.LoginAct;

public abstract class BaseFragment extends Fragment implements BaseView {
    protected LoadingDialog loadingDialog;

    @Override
    public void showLoading() {
        ensureLoadingDialog();
        // Returns if the dialog is already visible, so repeated calls show it only once.
        if (null != loadingDialog && loadingDialog.isShowing()) return;
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    
    /**
     * Defaults to 1 when unset. getLoginUserInfo reads the lastlogin_agent entry for 0 and the
     * lastlogin_account entry for any other value.
     */
    public int getLoginType() {
        return App.getCache().getInt("login_type", 1);
    }
    
    public LoginUserInfo getLoginUserInfo() {
        if (getLoginType() == 0) {
            return (LoginUserInfo) App.getCache().getObject("lastlogin_agent", LoginUserInfo.class);
        }
        return (LoginUserInfo) App.getCache().getObject("lastlogin_account", LoginUserInfo.class);
    }


    @Override
    public void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            // Dismiss exceptions are printed and kept from reaching the caller.
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Context context;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only on the first call; later calls return the same view, so its state survives
        // the fragment's view being recreated.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            context = getContext();
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Created by addSubscription on first use; clear() disposes the held items but keeps the
     * container usable for later additions.
     */
    CompositeDisposable subscriptions;

    protected abstract int getLayoutId();


    protected abstract void initViews();

    protected void addSubscription(Disposable s) {
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeDisposable();
        }
        this.subscriptions.add(s);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared here and in onStop, so subscriptions added while the fragment is visible are
        // disposed once it stops.
        cancelSubscriptions();
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelSubscriptions();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Consuming every touch on the root keeps taps from falling through to views behind this
        // fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Runs on every onViewCreated, including when the cached root is returned again, so
        // initViews must cope with being called twice on the same views.
        initViews();
    }

    public void navigateTo(Class<?> clz) {
        navigateToWithExtras(clz, null);
    }


    public void navigateToWithExtras(Class<?> clz, Bundle bundle) {
        Intent i = new Intent();
        i.setClass(getActivity(), clz);
        if (bundle != null) {
            i.putExtras(bundle);
        }
        startActivity(i);
    }

    public void logoutAndNavigateToLogin() {
        // All tracked activities are finished before the login activity is started from this
        // fragment's host.
        ActivityStack.getInstance().finishAll();
        navigateTo(LoginAct.class);
    }

    protected void cancelSubscriptions() {
        if (this.subscriptions != null) {
            this.subscriptions.clear();
        }
    }
}
