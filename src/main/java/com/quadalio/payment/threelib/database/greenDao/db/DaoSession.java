/*
 * Holds one ChannelDao and one PolicySubAgentDao for each session. For each DAO class, the
 * constructor clones its DaoConfig from the map, gives the clone an identity scope of the
 * requested type, builds the DAO on that clone and registers it under its entity class. The
 * getters return those same instances for the life of the session.
 */
package com.quadalio.payment.threelib.database.greenDao.db;

import com.quadalio.payment.common.bean.Channel;
import com.quadalio.payment.common.bean.PolicySubAgent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig channelDaoConfig;
    private final DaoConfig policySubAgentDaoConfig;

    private final ChannelDao channelDao;
    private final PolicySubAgentDao policySubAgentDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
 
        // Cloning keeps this session's identity scope apart from the shared map entry and from the
        // configs of other sessions.
        channelDaoConfig = daoConfigMap.get(ChannelDao.class).clone();
        channelDaoConfig.initIdentityScope(type);

        policySubAgentDaoConfig = daoConfigMap.get(PolicySubAgentDao.class).clone();
        policySubAgentDaoConfig.initIdentityScope(type);

        channelDao = new ChannelDao(channelDaoConfig, this);
        policySubAgentDao = new PolicySubAgentDao(policySubAgentDaoConfig, this);

        // Each entity class is paired with its DAO through registerDao(), once per session.
        registerDao(Channel.class, channelDao);
        registerDao(PolicySubAgent.class, policySubAgentDao);
    }
    
    public ChannelDao getChannelDao() {
        return channelDao;
    }

    public PolicySubAgentDao getPolicySubAgentDao() {
        return policySubAgentDao;
    }

}
