// Stand-in for IronSource's Supersonic adapter configuration: keeps the client-side callbacks flag.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {

    private static final SupersonicConfig config = new SupersonicConfig();

    public boolean clientSideCallbacks;

    public static SupersonicConfig getConfigObj() {
        return config;
    }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {
        this.clientSideCallbacks = clientSideCallbacks;
    }
}
