package com.tormerex.sdk.init.model;

/**
 * What the SDK sends with its init request; stored under PREF_INIT_MODEL.
 */
public class InitModel {
    private String clientName;

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }
}
