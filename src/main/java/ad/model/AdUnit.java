/*
 * One configured ad unit: its SDK number, id, eCPM string and ad group, with getters that return
 * "" in place of null.
 */
package ad.model;

import org.json.JSONObject;

/**
 * 广告平台广告位模型类
 *
 */
public class AdUnit {

    public int sdk;
    public String id;
    //eCPM值
    public String cpm = "";
    //广告组ID
    public String adGroup = "";

    public AdUnit() {

    }

    public AdUnit(int sdk, String id) {
        this.sdk = sdk;
        this.id = id;
    }

    /**
     * Reads the keys sdk, id, cpm and ad_group; a missing key gives 0 or "".
     */
    public AdUnit(JSONObject unit) {
        sdk = unit.optInt("sdk", 0);
        id = unit.optString("id", "");
        cpm = unit.optString("cpm", "");
        adGroup = unit.optString("ad_group", "");
    }

    public String getAdGroup() {
        return adGroup == null ? "" : adGroup;
    }

    public String getCpm() {
        return cpm == null ? "" : cpm;
    }

    public String getId() {
        return id == null ? "" : id;
    }
}
