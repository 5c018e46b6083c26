/*
 * Adds nothing to BaseAdListener; reward videos use every handler as it is.
 */
package app.core.ad.cache;

import com.talrobex.newad.cache.AdBridgeLoader;

public class RewardListener extends BaseAdListener {

    public RewardListener(AdBridgeLoader loader) {
        super(loader);
    }
}
