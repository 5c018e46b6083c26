/*
 * Adds nothing to BaseAdListener; splash ads use every handler as it is.
 */
package app.core.ad.cache;

import com.talrobex.newad.cache.AdBridgeLoader;

public class SplashListener extends BaseAdListener {

    public SplashListener(AdBridgeLoader loader) {
        super(loader);
    }
}
