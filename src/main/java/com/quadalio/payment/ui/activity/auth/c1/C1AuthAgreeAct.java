/*
 * Shows an agreement-signing web page in a WebView built at runtime, then polls the server until
 * the signing outcome is known. onCreate reads the "level" extra and sets up the step line,
 * initViews creates the WebView and reads "mobile", loadContract fetches the signing URL, and
 * loadWebPage configures the WebView and loads that URL. When the page navigates to a URL
 * containing "success", pollHandler and querySignResult call each other every 5 seconds until the
 * result screen opens, the activity finishes, or the retry limit shows a dialog. File chooser
 * requests from the page go to SelectCameraOrAlbum with request code 4 and are answered in
 * onActivityResult or released in onResume. Back presses step through WebView history before
 * leaving.
 */
package com.quadalio.payment.ui.activity.auth.c1;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.quadalio.payment.util.DialogHelper;
import com.quadalio.payment.util.StringUtils;
import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.common.bean.AgreeSignUrl;
import com.quadalio.payment.common.bean.MerchantInformation;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseResultAct;
import com.quadalio.payment.ui.activity.login.LoginAct;
import com.quadalio.payment.ui.activity.photo.SelectCameraOrAlbum;
import com.quadalio.payment.ui.view.StepLineView;
import com.quadalio.payment.ui.view.dialog.InfoDialog;
import com.code.Aggpay.R;

import java.io.File;
import java.util.HashMap;

public class C1AuthAgreeAct extends BaseActivity implements View.OnClickListener {

    private FrameLayout container;
    private WebView webView;

    /**
     * Passed to StepLineView.setStep in onCreate to mark this screen's position in the step line.
     */
    private final int stepIndex=4;

    /**
     * Hands the URL to whichever external app accepts ACTION_VIEW for it, with the BROWSABLE
     * category restricting the choice to apps that can open web links.
     */
    private void openInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }


    /**
     * Registered as the WebView download listener, so a download started by the page is opened
     * outside the app instead of being saved here.
     */
    public class DownloadStarter implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            openInBrowser(url);
        }
    }

    /**
     * Read from the intent in initViews and sent as the only parameter of the contract request.
     */
    private String mobile;

    /**
     * Must run after setContentView so the container exists. The WebView fills it because -1 is
     * MATCH_PARENT. loadContract runs last, so webView is already assigned when the response
     * reaches loadWebPage.
     */
    private void initViews() {
        findViewById(R.id.finish).setOnClickListener(this);
        container = ((FrameLayout) findViewById(R.id.constrain));
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(-1, -1);
        webView = new WebView(this);
        webView.setLayoutParams(param);
        container.addView(webView);
        mobile = getIntent().getStringExtra("mobile");
        loadContract();

    }

    /**
     * Percent value given to setInitialScale, kept within 100..600 by handleZoomTouch.
     */
    private int zoomScale = 100;

    // Two-finger pinch: steps the initial scale of the page between 100 and 600
    private boolean handleZoomTouch(View view, MotionEvent event) {

        int pointerCount = event.getPointerCount();
        int action = event.getAction();
        // ACTION_MASK strips the pointer index bits, so a second finger going down matches
        // ACTION_POINTER_DOWN. The starting finger distance is saved here for the move branch.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == pointerCount) {
            int x = Math.abs((int) event.getX(0) - (int) event.getX(1));
            int y = Math.abs((int) event.getY(0) - (int) event.getY(1));

            pinchDistance = Math.sqrt((double) x * x + (double) y * y);


        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && 2 == pointerCount) {

            int x = Math.abs((int) event.getX(0) - (int) event.getX(1));
            int y = Math.abs((int) event.getY(0) - (int) event.getY(1));


            // Each two-finger MOVE is compared with the distance at second-finger-down, not with
            // the previous move. Example: fingers 300 px apart, then every move at 320 px adds 100
            // per event, so 100 reaches 600 after five moves.
            double d = Math.sqrt((double) x * x + (double) y * y);

            if (d > pinchDistance) {
                zoomScale += 100;
                if (zoomScale >= 600) {
                    zoomScale = 600;
                }
                webView.setInitialScale(zoomScale);
            } else {

                zoomScale -= 100;
                if (zoomScale <= 100) {
                    zoomScale = 100;
                }
                webView.setInitialScale(zoomScale);
            }

        }
        // Returning false leaves the touch to the WebView's own handling, including scrolling.
        return false;

    }

    private double pinchDistance = 0;

    /**
     * Counts handled poll messages. It is only incremented, so the limit covers the whole life of
     * the activity.
     */
    int retryCount=0;

    // Polls the signing result; gives up after 12 attempts
    Handler pollHandler= new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            retryCount++;
            if(retryCount>12){
                hideLoading();
                // Drops any poll message already queued, so no query follows the dialog.
                pollHandler.removeMessages(1);

                DialogHelper.showMessageWithDismiss(C1AuthAgreeAct.this, "提示", "签约结果未知", "确定", ContextCompat.getColor(C1AuthAgreeAct.this,R.color.c_000000), null, () -> {
                });
            }else {
                querySignResult();
            }
        }
    };

    /**
     * For level "101", success means signStatus "1". For other levels, accessNode "1", "2" or "3"
     * opens C1AuthResultAct when gradeMerchLevel is "3" and EnterPriseResultAct otherwise. Any
     * other outcome queues message 1 after 5000 ms, which brings control back to pollHandler.
     */
    private void querySignResult(){
        showLoadingDialog("查询签约结果中");
        sendRequest(NetWorks.userInfo(null, new CommDataObserver<MerchantInformation>(this,false) {
            @Override
            public void onSuccess(MerchantInformation merinfo) {

                if(level.equals("101")){
                    if("1".equals(merinfo.getSignStatus())){
                        showToast("签约成功");
                        finish();
                    }
                    else{
                        pollHandler.sendEmptyMessageDelayed(1,5000);
                    }
                }else {
                    if("1".equals(merinfo.getAccessNode()) || "2".equals(merinfo.getAccessNode()) || "3".equals(merinfo.getAccessNode()))
                    {

                        if(merinfo.getGradeMerchLevel().equals("3")){
                            openActivity(C1AuthResultAct.class);
                            finish();
                        }else if(!merinfo.getGradeMerchLevel().equals("3")){
                            openActivity(EnterPriseResultAct.class);
                            finish();
                        }else {
                            pollHandler.sendEmptyMessageDelayed(1,5000);


                        }

                    }
                    else{
                        pollHandler.sendEmptyMessageDelayed(1,5000);

                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // No message is queued after an error, so a failed request ends the polling.
                hideLoading();
            }
        }));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up event of Back are consumed, and onBackPressed runs only on up,
        // so one press gives one back step.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    private String level;

    /**
     * Level "101" leaves directly. Other levels first confirm in a dialog, and confirming opens
     * LoginAct and finishes this screen.
     */
    void handleBackOrExit(){
        if(level.equals("101")){
            finish();
        }else{
            DialogHelper.showDoubleButtonDialog(C1AuthAgreeAct.this, "温馨提示", getString(R.string.enterprise_tologin), "取消", "确定", new InfoDialog.InfoCallback() {
                @Override
                public void onClick() {
                    openActivity(LoginAct.class);
                    finish();
                }
            });
        }
    }
    @Override
	public void onBackPressed() {
        // Page history is unwound first. Only at the first page does Back reach handleBackOrExit.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            handleBackOrExit();
        }
    }


    @TargetApi(21)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // 4 is the request code used by openFileChooser. The callback is nulled after use because
        // the WebView expects each file chooser callback to be answered exactly once.
        if (requestCode == 4) {
            if (null != filePathsCallback) {
                // On success the page receives the camera or album URI built in onActivityResult.
                // Otherwise it receives null, which cancels the upload.
                filePathsCallback.onReceiveValue(resultCode == RESULT_OK ? new Uri[]{cameraImageUri} : null);
                filePathsCallback = null;
            }
        }
    }


    private Uri cameraImageUri;

    private ValueCallback<Uri> filePathCallback;

    @TargetApi(21)
    private ValueCallback<Uri[]> filePathsCallback;

    private void openFileChooser() {
        // The request code must stay equal to the one checked in handleFileChooserResult.
        startActivityForResult(new Intent(this, SelectCameraOrAlbum.class), 4);

    }

    protected void hideProgress() {
        setProgressBarIndeterminateVisibility(false);
    }

    /**
     * Sends the mobile number to the contract generation request. On success, the returned signH5
     * URL is loaded into the WebView.
     */
    void loadContract(){
        HashMap<String,Object> params=new HashMap<>();
        params.put("mobile",mobile);
        sendRequest(NetWorks.contractGene(params, new CommDataObserver<AgreeSignUrl>(this) {
            @Override
            public void onSuccess(AgreeSignUrl surl) {
                loadWebPage(surl.getSignH5());
            }
        }));
    }


    protected void showProgress(int progress) {
        setProgressBarIndeterminateVisibility(true);
        setProgress(progress);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    protected void loadWebPage(String url) {
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                try {
                    Log.i("Deey", "加载url：" + s);

                    if (s.startsWith("market://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(s));
                        startActivity(intent);
                        return true;
                    }
                    // The signing page redirects to a "success" URL when done; start polling the result
                    if(s.contains("success")){

                        // Message code 1 matches the removeMessages(1) calls in the handler and in
                        // onDestroy. It is sent with no delay, so the first query runs right away.
                        pollHandler.sendEmptyMessage(1);


                    }
                } catch (Exception e) {
                    // If anything above throws, for example startActivity finding no app,
                    // returning false lets the WebView load the URL itself.
                    return false;
                }
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });

        WebSettings setting = webView.getSettings();
        setting.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images.
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setAllowContentAccess(true);
        setting.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File URLs may not read other files or other origins, even though file access is
            // enabled on the line above.
            setting.setAllowFileAccessFromFileURLs(false);
            setting.setAllowUniversalAccessFromFileURLs(false);
        }
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);
        setting.setUseWideViewPort(true);
        setting.setAppCachePath(getApplicationContext().getDir("cache", MODE_PRIVATE).getPath());
        // 5242880 bytes is 5 × 1024 × 1024, a 5 MiB cache.
        setting.setAppCacheMaxSize(5242880L);
        webView.setDownloadListener(new DownloadStarter());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 means the page has finished loading, so the indicator is hidden. Any lower
                // value updates it.
                if (newProgress == 100) {
                    hideProgress();
                } else {
                    showProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);

            }


            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFileCallback, FileChooserParams fileChooserParams) {
                // Returning true commits to invoking uploadFileCallback later. onActivityResult or
                // onResume does this.
                filePathsCallback = uploadFileCallback;
                C1AuthAgreeAct.this.openFileChooser();
                return true;
            }
        });

        webView.setOnTouchListener((view, motionEvent) -> {
            return handleZoomTouch(view, motionEvent);
        });


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_c1_auth_step_sign);

        StepLineView stepview=findViewById(R.id.stepview);
        stepview.setStep(stepIndex);
        level=getIntent().getStringExtra("level");
        // Only level "3" shows the step line. The level is also read by querySignResult and
        // handleBackOrExit.
        if(level.equals("3")){
            stepview.setVisibility(View.VISIBLE);
        }else {
            stepview.setVisibility(View.GONE);
        }
        initViews();
    }

    @Override
    protected void onDestroy() {

        // Removing queued poll messages stops querySignResult from running after the activity is
        // gone.
        pollHandler.removeMessages(1);

        if (null != webView) {
            // Blanking the content and clearing history come before the WebView is detached from
            // its parent and destroyed. The field is nulled afterwards, and the check above makes
            // a second pass skip this block.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
            case R.id.back:
                // Unlike onBackPressed, reaching the first page here finishes at once, without the
                // login dialog.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {

            // "picuri" carries the file path of the picture chosen in SelectCameraOrAlbum.
            String path = intent.getStringExtra("picuri");
            if (!StringUtils.isEmpty(path)) {
                File cameraTempFile = new File(path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraImageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", cameraTempFile);
                } else {
                    cameraImageUri = Uri.fromFile(cameraTempFile);
                }
            }


            if (null == filePathCallback && null == filePathsCallback) return;
            Uri result = intent == null ? null : intent.getData();
            // The array callback from onShowFileChooser takes precedence. It receives
            // cameraImageUri, while the single-URI callback would get the intent's data URI.
            if (null != filePathsCallback) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else {
                if (null != filePathCallback) {
                    filePathCallback.onReceiveValue(result);
                    filePathCallback = null;
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Release a file chooser request that got no result
        if (null != filePathsCallback) {
            // Android calls onActivityResult before onResume, so a callback answered there is
            // already null here. Any other pending callback is cancelled with null so the page can
            // open the chooser again.
            filePathsCallback.onReceiveValue(null);
            filePathsCallback = null;
        }
    }
}
