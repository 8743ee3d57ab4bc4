// Stand-in for the Gimbal SDK (com.gimbal.android), written for this project; not the library.
package com.gimbal.android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the place listeners. There is no beacon hardware here: visits are reported by calling
 * {@link #reportVisitStart} / {@link #reportVisitEnd}, and reach the listeners only while
 * monitoring is on.
 */
public final class PlaceManager {

    private static final PlaceManager INSTANCE = new PlaceManager();

    private final List<PlaceEventListener> listeners = new CopyOnWriteArrayList<PlaceEventListener>();
    private volatile boolean monitoring;

    private PlaceManager() {
    }

    public static PlaceManager getInstance() {
        return INSTANCE;
    }

    public void addListener(PlaceEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlaceEventListener listener) {
        listeners.remove(listener);
    }

    public void startMonitoring() {
        monitoring = true;
    }

    public void stopMonitoring() {
        monitoring = false;
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    /** Stand-in only: a visit started; tells the listeners if monitoring. */
    public void reportVisitStart(Visit visit) {
        if (monitoring) {
            for (PlaceEventListener listener : listeners) {
                listener.onVisitStart(visit);
            }
        }
    }

    /** Stand-in only: a visit ended; tells the listeners if monitoring. */
    public void reportVisitEnd(Visit visit) {
        if (monitoring) {
            for (PlaceEventListener listener : listeners) {
                listener.onVisitEnd(visit);
            }
        }
    }
}
