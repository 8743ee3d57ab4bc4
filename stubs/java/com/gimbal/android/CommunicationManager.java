// Stand-in for the Gimbal SDK (com.gimbal.android), written for this project; not the library.
package com.gimbal.android;

/** Switches receiving of place communications on and off (nothing is ever received here). */
public final class CommunicationManager {

    private static final CommunicationManager INSTANCE = new CommunicationManager();

    private volatile boolean receiving;

    private CommunicationManager() {
    }

    public static CommunicationManager getInstance() {
        return INSTANCE;
    }

    public void startReceivingCommunications() {
        receiving = true;
    }

    public void stopReceivingCommunications() {
        receiving = false;
    }

    public boolean isReceivingCommunications() {
        return receiving;
    }
}
