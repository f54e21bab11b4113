/*
 * Exercises ChannelRepository and PolicySubAgentRepository on the database App.initDatabase opens
 * before each test. A replace call swaps the whole stored list for the given one, and reads return
 * what the last replace stored.
 */
package com.quadalio.payment.threelib.database.greenDao.db;

import static org.junit.Assert.assertEquals;

import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.bean.Channel;
import com.quadalio.payment.common.bean.PolicySubAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The repositories on the SQLite database App.initDatabase opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.quadalio.payment.StandInApp.class)
public class RepositoriesTest {

    /**
     * Runs before each test so both repositories find an open database.
     */
    @Before
    public void openDatabase() {
        App.getInstance().initDatabase();
    }

    @Test
    public void channelsAreStoredAndReadBack() {
        ChannelRepository repository = new ChannelRepository(App.getInstance());
        repository.replaceChannels(Arrays.asList(
                new Channel("1001", "通道一", "T1结算", 1),
                new Channel("1002", "通道二", null, 2)));

        // Rows come back in the order they were given, so index 0 is code 1001.
        List<Channel> channels = repository.getChannels();
        assertEquals(2, channels.size());
        assertEquals("1001", channels.get(0).getChannelCode());
        assertEquals("T1结算", channels.get(0).getChnDescription());
        assertEquals(2, channels.get(1).getChnPriority());

        // The second replace leaves only its own channel; 1001 and 1002 are gone.
        repository.replaceChannels(Arrays.asList(new Channel("1003", "通道三", null, 3)));
        channels = repository.getChannels();
        assertEquals(1, channels.size());
        assertEquals("1003", channels.get(0).getChannelCode());
    }

    @Test
    public void subAgentsAreReplacedAndFoundByNameNumberAndPolicy() {
        PolicySubAgentRepository repository = new PolicySubAgentRepository(App.getInstance());
        repository.replacePolicySubAgents(Arrays.asList(new PolicySubAgent(null, "A001", "旧代理", "P0")));
        repository.replacePolicySubAgents(Arrays.asList(
                new PolicySubAgent(null, "A100", "张三代理", "P1"),
                new PolicySubAgent(null, "A200", "李四代理", "P1"),
                new PolicySubAgent(null, "A300", "张五代理", "P2")));

        // All three filters must match: A200's name lacks 张 and A300 belongs to policy P2, so only
        // A100 is left.
        List<PolicySubAgent> found = repository.queryPolicySubAgents("张", "A", "P1");
        assertEquals(1, found.size());
        assertEquals("A100", found.get(0).getUserNo());
        // Empty filters keep every row: the three from the last batch, with A001 already replaced
        // away.
        assertEquals(3, repository.queryPolicySubAgents("", "", "").size());
    }
}
