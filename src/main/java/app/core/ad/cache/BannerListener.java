/*
 * Adds nothing to BaseAdListener; banner ads use every handler as it is.
 */
package app.core.ad.cache;

import com.talrobex.newad.cache.AdBridgeLoader;

public class BannerListener extends BaseAdListener {

    public BannerListener(AdBridgeLoader loader) {
        super(loader);
    }
}
