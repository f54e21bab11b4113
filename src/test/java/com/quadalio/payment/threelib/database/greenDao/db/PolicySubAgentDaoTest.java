/*
 * Runs PolicySubAgentDao on a real SQLite file. A saved agent is updated in place by its generated
 * key, and refresh overwrites unsaved changes from its row.
 */
package com.quadalio.payment.threelib.database.greenDao.db;

import static org.junit.Assert.assertEquals;

import com.quadalio.payment.common.bean.PolicySubAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PolicySubAgentDaoTest {

    @Test
    public void savedAgentIsUpdatedByItsKeyAndRefreshedFromItsRow() {
        DaoSession session = new DaoMaster(new DaoMaster.DevOpenHelper(
                RuntimeEnvironment.getApplication(), "dao-test.db").getWritableDb()).newSession();
        PolicySubAgentDao dao = session.getPolicySubAgentDao();

        PolicySubAgent agent = new PolicySubAgent(null, "A100", "张三代理", "P1");
        dao.save(agent);
        agent.setUserName("张三");
        // The first save gave the agent its id, so this save updates that row and the count stays
        // 1.
        dao.save(agent);

        assertEquals(1, dao.count());
        agent.setUserName("未保存");
        // Reloading from the row discards the unsaved name.
        dao.refresh(agent);
        assertEquals("张三", agent.getUserName());
        assertEquals("A100", dao.load(agent.getId()).getUserNo());
    }
}
