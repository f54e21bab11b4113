/*
 * Wraps the Channel DAO taken from the App's database session. replaceChannels empties
 * T_channelList and inserts the given list in its order, and getChannels loads every stored row.
 */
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
        // deleteAll() runs only when count() is above zero.
        // Otherwise the list reaches insert() without it.
        if (channelDao.count() > 0) {
            //清空所有
            channelDao.deleteAll();
        }
        // A null list throws here after the table has already been cleared; an empty list leaves
        // the table empty.
        for (Channel channel : channels) {
            channelDao.insert(channel);
        }
    }

    public List<Channel> getChannels() {
        return channelDao.loadAll();
    }

}
