package com.quadalio.payment.threelib.database.greenDao.db;

import android.content.Context;

import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.bean.Channel;

import java.util.List;

public class ChannelRepository {

    private final Context context;

    /**
     * 操作数据库的对象
     */
    private final ChannelDao channelDao;

    public ChannelRepository(Context context) {
        this.context = context;
        //获得数据库操作对象
        channelDao = App.getInstance().getDatabase().getChannelDao();
    }

    public void replaceChannels(List<Channel> channels) {
        // f() runs only when e() is above zero and differs from getChannels().size(). Otherwise
        // the list reaches m() without it.
        if (channelDao.e() > 0 && getChannels().size() != channelDao.e()) {
            //清空所有
            channelDao.f();
        }
        // A null channels list throws NullPointerException here.
        for (Channel channel : channels) {
            channelDao.m(channel);
        }
    }

    public List<Channel> getChannels() {
        return channelDao.o();
    }

}
