/*
 * Wraps the PolicySubAgent DAO taken from the App's database session. replacePolicySubAgents
 * empties the table and inserts the given list in its order. queryPolicySubAgents returns the rows
 * whose name, number and policy number each contain the given text, sorted by ascending id.
 */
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
        // deleteAll() runs whenever count() is above zero. Unlike ChannelRepository, there is no comparison
        // with the number of loaded rows.
        if (policySubAgentDao.count() > 0) {
            //清空所有
            policySubAgentDao.deleteAll();
        }
        for (int i = 0; i < policySubAgents.size();i++) {
            PolicySubAgent policySubAgent=policySubAgents.get(i);
            // An entity with a null id receives a new _id, which the DAO writes back into it.
            policySubAgentDao.insert(policySubAgent);
        }
    }

    public List<PolicySubAgent> queryPolicySubAgents(String userName, String userNo, String policyNo) {
        // The three LIKE conditions are combined with AND. An empty argument makes its pattern %%
        // and matches any non-NULL value. A null argument becomes the text null inside the
        // pattern. A % or _ in an argument acts as a wildcard.
        return policySubAgentDao.queryBuilder()
                .where(PolicySubAgentDao.Properties.UserName.like("%" + userName + "%"))
                .where(PolicySubAgentDao.Properties.UserNo.like("%" + userNo + "%"))
                .where(PolicySubAgentDao.Properties.PolicyNo.like("%" + policyNo + "%"))
                .orderAsc(PolicySubAgentDao.Properties.Id)
                .list();
    }

}
