/*
 * Handles JPush callbacks. Results of tag, alias, tag-check and mobile-number operations go first
 * to the TagAliasHelper singleton and then to the library's default handling, while an arriving
 * notification may be read aloud. The notification's extras JSON is parsed into a PayVoice. When
 * it carries an amount and the logged-in account has not switched announcements off, a phrase made
 * of the "success" prefix and the amount is queued on the shared VoiceSpeaker. Custom messages are
 * ignored, and opened, unshown and registration events only reach the superclass.
 */
package com.quadalio.payment.threelib.jpush;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.bean.PayVoice;
import com.quadalio.payment.threelib.retrofit.rsa.GsonUtil;
import com.cchao.voicesplayer.library.VoiceSpeaker;
import com.cchao.voicesplayer.library.VoiceSynthesize;

public class MJPushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "JPush";


    // Taken when a voice is played: the receiver can be made before App.onCreate has run.
    VoiceSpeaker mVoiceSpeaker;

    /**
     * Overwritten on every notification that carries an amount, and only read within that same
     * call.
     */
    String account;
    boolean isPlay;

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasHelper.getInstance().onAliasResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasHelper.getInstance().onCheckTagResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasHelper.getInstance().onMobileNumberResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {

        PayVoice payVoice = GsonUtil.gsonToObject(notificationMessage.notificationExtras,PayVoice.class);

        // Missing, unparsable or amount-less extras end the method here, so notifications without
        // an amount stay silent.
        if(payVoice==null || payVoice.getTransAmount()==null){
            return;
        }
        // Read fresh on each notification, so a change of logged-in account takes effect at once.
        account = App.getCache().getString(" login_account", "");
        // The setting is kept per account by prefixing the account name: account "abc" reads key
        // "abc notification_status". An absent setting defaults to playing.
        isPlay = App.getCache().getBoolean(account+" notification_status", true);
        if(isPlay){
            mVoiceSpeaker = VoiceSpeaker.getInstance(App.getInstance());
            mVoiceSpeaker.setPlayRatio(0.88f);
            mVoiceSpeaker.setMinMaxPlayEnd(100, 1500);
            mVoiceSpeaker.putQueue(new VoiceSynthesize()
                            .prefix("success")
                            .numString(payVoice.getTransAmount())
                            .build());
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);

    }

    @Override
    public void onNotifyMessageUnShow(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageUnShow(context, notificationMessage);
    }

    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasHelper.getInstance().onTagResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

}
