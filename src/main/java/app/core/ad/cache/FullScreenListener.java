/*
 * Adds nothing to BaseAdListener; full-screen ads use every handler as it is.
 */
package app.core.ad.cache;

import com.talrobex.newad.cache.AdBridgeLoader;

public class FullScreenListener extends BaseAdListener {

    public FullScreenListener(AdBridgeLoader loader) {
        super(loader);
    }
}
