package com.quadalio.payment.threelib.database.greenDao.db;

import android.content.Context;

import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.bean.PolicySubAgent;

import java.util.List;

public class PolicySubAgentRepository {

    private final Context context;

    /**
     * 操作数据库的对象
     */
    private final PolicySubAgentDao policySubAgentDao;

    public PolicySubAgentRepository(Context context) {
        this.context = context;
        //获得数据库操作对象
        policySubAgentDao = App.getInstance().getDatabase().getPolicySubAgentDao();
    }

    public void replacePolicySubAgents(List<PolicySubAgent> policySubAgents) {
        // f() runs whenever e() is above zero. Unlike ChannelRepository, there is no comparison
        // with the number of loaded rows.
        if (policySubAgentDao.e() > 0) {
            //清空所有
            policySubAgentDao.f();
        }
        for (int i = 0; i < policySubAgents.size();i++) {
            PolicySubAgent policySubAgent=policySubAgents.get(i);
            policySubAgentDao.m(policySubAgent);
        }
    }

    /**
     * Each argument is wrapped in % on both sides. A null argument is concatenated as the text
     * "null", giving "%null%" rather than dropping that filter.
     */
    public List<PolicySubAgent> queryPolicySubAgents(String userName, String userNo, String policyNo) {
        return policySubAgentDao.u()
                .m(PolicySubAgentDao.Properties.UserName.a("%" + userName + "%"))
                .m(PolicySubAgentDao.Properties.UserNo.a("%" + userNo + "%"))
                .m(PolicySubAgentDao.Properties.PolicyNo.a("%" + policyNo + "%"))
                .k(PolicySubAgentDao.Properties.Id)
                .j();
    }

}
