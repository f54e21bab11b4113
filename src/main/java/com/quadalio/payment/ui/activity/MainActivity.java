/*
 * Hosts the tabbed screen shown after login. onCreate may first open the card-limit screen when
 * the "ic_back" extra is true. It then inflates the layout, reads the login role, builds three
 * tabs whose fragments depend on that role, and requests the channel list so it can be stored
 * through ChannelRepository. The back key is routed from dispatchKeyEvent to onBackPressed, where
 * a first press shows a toast and a second press within two seconds exits the whole app through
 * ActivityStack.
 */
package com.quadalio.payment.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.Toast;

import com.quadalio.payment.common.base.ActivityStack;
import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.common.bean.Channel;
import com.quadalio.payment.threelib.database.greenDao.db.ChannelRepository;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.activity.agency.fragment.AgencyMineFragment;
import com.quadalio.payment.ui.activity.agency.fragment.AgencyWalletFragment;
import com.quadalio.payment.ui.activity.agency.fragment.HomePageAgencyFragment;
import com.quadalio.payment.ui.activity.home.AddUndersignCardLimitActivity;
import com.quadalio.payment.ui.fragment.HomePageFragment;
import com.quadalio.payment.ui.fragment.MineFragment;
import com.quadalio.payment.ui.fragment.WalletFragment;
import com.quadalio.payment.ui.view.TabFragmentTabHost;
import com.quadalio.payment.ui.view.TabsViewIndicator;
import com.code.Aggpay.R;

import java.util.List;

public class MainActivity extends BaseActivity {
    private TabFragmentTabHost tabHost;
    private final String homeTitle = "首页";
    private final String statisticsTitle = "数据统计";
    private final String mineTitle = "我的";
    /**
     * Stays -1 until initView reads getLoginType. setupTabs treats only 0 specially, so any other
     * value, -1 included, gets the standard fragments.
     */
    int role = -1;
    private long lastBackPressTime = 0;

    /**
     * Counts as a second press only within 2000 ms of the recorded one. Example: a press at 10000
     * ms records the time and returns false, and a press at 11500 gives 1500, which is within
     * 2000, so it returns true. A press at 13000 instead gives 3000, so the time is reset to 13000
     * and the window restarts from there.
     */
    private boolean isSecondBackPress() {
        if (lastBackPressTime == 0) {
            lastBackPressTime = System.currentTimeMillis();
            return false;
        } else {
            if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
                return true;
            } else {
                lastBackPressTime = System.currentTimeMillis();
                return false;
            }
        }
    }

    private void initTabHost() {
        tabHost = findViewById(android.R.id.tabhost);
        // setup must run before any addTab, because it binds the tab host to the support
        // FragmentManager and the main_container view.
        tabHost.setup(this, getSupportFragmentManager(),
                R.id.main_container);
    }

    private void addTab(String title, int icon, Class clz) {
        TabsViewIndicator tabsViewIndicator = new TabsViewIndicator(this);
        tabsViewIndicator.setTabHint(title);
        tabsViewIndicator.setTabIcon(icon);
        // The title also serves as the tab tag, so titles must differ within the host.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(title).setIndicator(tabsViewIndicator);
        tabHost.addTab(tabSpec, clz, null);
    }

    private void setupTabs() {
        if (role == 0) {
            addTab(homeTitle, R.drawable.tab_home_page_btn, HomePageAgencyFragment.class);
            addTab(statisticsTitle, R.drawable.tab_wallet_btn, AgencyWalletFragment.class);
            addTab(mineTitle, R.drawable.tab_mine_btn, AgencyMineFragment.class);
        } else {
            addTab(homeTitle, R.drawable.tab_home_page_btn, HomePageFragment.class);
            addTab(statisticsTitle, R.drawable.tab_wallet_btn, WalletFragment.class);
            addTab(mineTitle, R.drawable.tab_mine_btn, MineFragment.class);
        }
    }

    private void initView() {
        role = getLoginType();

        initTabHost();
        setupTabs();
        loadChannelList();
    }

    public void loadChannelList() {
        ChannelRepository channelRepository = new ChannelRepository(this);
        // Only the success path is overridden here, and the received list is handed whole to
        // replaceChannels.
        sendRequest(NetWorks.channelList(null, new CommDataObserver<Channel>(this) {
            @Override
            public void onSuccess(List<Channel> data) {
                channelRepository.replaceChannels(data);
            }
        }));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key are consumed, but only ACTION_UP calls
        // onBackPressed, so one press acts only once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (isSecondBackPress()) {
            ActivityStack.getInstance().exitApp();
        } else {
            Toast toast = Toast.makeText(MainActivity.this, R.string.click_again_out, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean ic_back =  getIntent().getBooleanExtra("ic_back", false);
        if(ic_back) {
            startActivity(new Intent(this, AddUndersignCardLimitActivity.class)
                    .putExtra("ic_back", true));
        }
        setContentView(R.layout.activity_main);
        initView();
    }
}
