/*
 * Holds an ad switch configuration, read from JSON or built directly: an on/off state, a list of
 * type and percent entries, and a shielding time in seconds. shouldRequest combines these with the
 * host's shielding start time to decide whether ads may be requested now.
 */
package ad.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.ad.AdManager;
import app.core.common.CommonUtils;

public class AdConfig {


    /**
     * Only 1 counts as on; JSON parsing defaults it to 1.
     */
    public int switchState;

    public List<TypeConfig> typeList;

    public int shieldingTime;


    /**
     * Example: shielding began 90,000 ms ago and shieldingTime is 60, so 90 > 60 and it returns
     * true; at 60,999 ms integer division gives 60, which is not above 60, so false. With no host
     * it returns true.
     */
    public boolean shouldRequest() {
        if (switchState != 1) {
            return false;
        }
        if (CommonUtils.isEmpty(typeList)) {
            return false;
        }
        AdManager.Host host = AdManager.Holder.INSTANCE.host;
        if (host == null) {
            return true;
        }
        return Math.abs(System.currentTimeMillis() - host.getShieldingStartTime()) / 1000 > shieldingTime;
    }

    public AdConfig(int switchState, List<TypeConfig> typeList, int shieldingTime) {
        this.switchState = switchState;
        this.typeList = typeList;
        this.shieldingTime = shieldingTime;
    }

    public AdConfig() {

    }

    /**
     * A null object leaves the defaults (switchState 0, typeList null); a missing type_list leaves
     * an empty list.
     */
    public AdConfig(JSONObject jo) {
        if (jo == null) {
            return;
        }
        switchState = jo.optInt("switch", 1);
        shieldingTime = jo.optInt("shielding_time", 0);

        typeList = new ArrayList<>();
        JSONArray typeListArray = jo.optJSONArray("type_list");
        if (typeListArray == null) {
            return;
        }
        for (int i = 0; i < typeListArray.length(); i++) {
            // An element that is not a JSON object gives null, so that entry keeps a null type and
            // a percent of 0.
            typeList.add(new TypeConfig(typeListArray.optJSONObject(i)));
        }

    }

    public static class TypeConfig {
        public String type;
        public int percent;

        public TypeConfig() {

        }

        public TypeConfig(String type, int percent) {
            this.type = type;
            this.percent = percent;
        }

        public TypeConfig(JSONObject jo) {
            if (jo == null) {
                return;
            }
            type = jo.optString("type", "");
            percent = jo.optInt("percent", 0);
        }
    }

}
