package com.quadalio.payment.threelib.database.greenDao.db;

import com.quadalio.payment.common.bean.Channel;
import com.quadalio.payment.common.bean.PolicySubAgent;

import org.greenrobot.greendao.database.Database;

import java.util.Map;

public class DaoSession extends g.b.a.c_2 {

    private final g.b.a.i.a_2 channelDaoConfig;
    private final g.b.a.i.a_2 policySubAgentDaoConfig;

    private final ChannelDao channelDao;
    private final PolicySubAgentDao policySubAgentDao;

    public DaoSession(Database db, g.b.a.h.d_2 type,
            Map<Class<? extends g.b.a.a_2<?, ?>>, g.b.a.i.a_2>
            daoConfigMap) {
        super(db);
 
        // If daoConfigMap has no ChannelDao entry, get returns null and clone throws
        // NullPointerException.
        channelDaoConfig = daoConfigMap.get(ChannelDao.class).clone();
        channelDaoConfig.c(type);

        policySubAgentDaoConfig = daoConfigMap.get(PolicySubAgentDao.class).clone();
        policySubAgentDaoConfig.c(type);

        // Each DAO is built only after its config has been given the session type.
        channelDao = new ChannelDao(channelDaoConfig, this);
        policySubAgentDao = new PolicySubAgentDao(policySubAgentDaoConfig, this);

        // Each entity class is paired with its DAO through a(), once per session.
        a(Channel.class, channelDao);
        a(PolicySubAgent.class, policySubAgentDao);
    }
    
    public ChannelDao getChannelDao() {
        return channelDao;
    }

    public PolicySubAgentDao getPolicySubAgentDao() {
        return policySubAgentDao;
    }

}
