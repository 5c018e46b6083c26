/*
 * Checks how AdConfig and AdUnit read their JSON, including defaults for missing keys. It also
 * checks how AdConfig.shouldRequest combines the switch, the type list and the shielding time
 * measured from the host's shieldingStart.
 */
package ad.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ad.TestHost;
import app.core.ad.AdManager;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void configAndUnitReadTheirJsonWithDefaults() throws Exception {
        AdConfig config = new AdConfig(new JSONObject(
                "{\"switch\":0,\"shielding_time\":30,\"type_list\":[{\"type\":\"feed\",\"percent\":70},{\"type\":\"splash\"}]}"));
        assertEquals(0, config.switchState);
        assertEquals(30, config.shieldingTime);
        assertEquals("feed", config.typeList.get(0).type);
        assertEquals(70, config.typeList.get(0).percent);
        assertEquals(0, config.typeList.get(1).percent);
        // An empty object gives switch 1, shielding time 0 and an empty type list. A type without
        // percent reads as 0, as seen above.
        AdConfig empty = new AdConfig(new JSONObject());
        assertEquals(1, empty.switchState);
        assertEquals(0, empty.shieldingTime);
        assertTrue(empty.typeList.isEmpty());

        AdUnit unit = new AdUnit(new JSONObject("{\"sdk\":2,\"id\":\"a1\",\"cpm\":\"3.5\",\"ad_group\":\"g1\"}"));
        assertEquals(2, unit.sdk);
        assertEquals("a1", unit.getId());
        assertEquals("3.5", unit.getCpm());
        assertEquals("g1", unit.getAdGroup());
        // A missing sdk reads as 0 and each missing string as "", so the three concatenate to "".
        AdUnit bare = new AdUnit(new JSONObject());
        assertEquals(0, bare.sdk);
        assertEquals("", bare.getId() + bare.getCpm() + bare.getAdGroup());
    }

    @Test
    public void shouldRequestNeedsSwitchTypeAndShieldingTimePassed() throws Exception {
        TestHost host = TestHost.install();
        AdConfig config = new AdConfig(new JSONObject(
                "{\"shielding_time\":60,\"type_list\":[{\"type\":\"feed\",\"percent\":100}]}"));
        // shielding_time is in seconds and is checked against milliseconds elapsed. With 60: a
        // start 30_000 ms ago is still shielded (false), and one 61_500 ms ago has passed (true).
        host.shieldingStart = System.currentTimeMillis() - 30_000;
        assertFalse(config.shouldRequest());
        host.shieldingStart = System.currentTimeMillis() - 61_500;
        assertTrue(config.shouldRequest());

        // Switch 0 blocks the request. An empty type_list blocks it too, even with switch 1 and no
        // shielding time.
        config.switchState = 0;
        assertFalse(config.shouldRequest());
        config.switchState = 1;
        assertFalse(new AdConfig(new JSONObject("{\"type_list\":[]}")).shouldRequest());

        // Shielding starts now, which would block, but with no host installed the test expects
        // true.
        host.shieldingStart = System.currentTimeMillis();
        AdManager.Holder.INSTANCE.host = null;
        assertTrue(config.shouldRequest());
    }
}
