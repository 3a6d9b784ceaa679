/*
 * Process-wide holder for the game's ICompatProxy; getProxy returns null until setProxy is called,
 * and a later setProxy replaces the earlier proxy.
 */
package com.garbelix.operations.base;

public class CompatProxyManager {
    private static final CompatProxyManager sInstance = new CompatProxyManager();
    private ICompatProxy proxy;

    public static CompatProxyManager sharedInstance() {
        return sInstance;
    }

    public ICompatProxy getProxy() {
        return proxy;
    }

    public void setProxy(ICompatProxy proxy) {
        this.proxy = proxy;
    }
}
