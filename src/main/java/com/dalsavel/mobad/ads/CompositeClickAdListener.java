/*
 * Fans each ClickAdListener callback out to a list of child listeners, so several parties can
 * observe the same ad click flow. Children are called in the order they were added, and null
 * children are skipped at registration. After removeBusinessListener empties the list, every
 * callback does nothing.
 */
package com.dalsavel.mobad.ads;

import java.util.ArrayList;

public class CompositeClickAdListener implements ClickAdListener {

    /**
     * Duplicates are allowed, so a listener added twice is notified twice. Callbacks iterate this
     * list directly, so a child must not add or remove listeners inside a callback, or the
     * iterator throws ConcurrentModificationException.
     */
    private ArrayList<ClickAdListener> listeners = new ArrayList<ClickAdListener>();

    public CompositeClickAdListener() {
    }

    public CompositeClickAdListener(ClickAdListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Returns this so registrations can be chained.
     */
    public CompositeClickAdListener addListener(ClickAdListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    @Override
    public void endFail() {
        for (ClickAdListener clickAdListener : listeners) {
            clickAdListener.endFail();
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect later dispatches.
     */
    public ArrayList<ClickAdListener> getListeners() {
        return listeners;
    }

    @Override
    public void launchDeeplinkFailed(String errorMsg) {
        for (ClickAdListener clickAdListener : listeners) {
            clickAdListener.launchDeeplinkFailed(errorMsg);
        }
    }

    @Override
    public void launchDeeplinkSuccess() {
        for (ClickAdListener clickAdListener : listeners) {
            clickAdListener.launchDeeplinkSuccess();
        }
    }

    @Override
    public void launchMinProgramFailed() {
        for (ClickAdListener clickAdListener : listeners) {
            clickAdListener.launchMinProgramFailed();
        }
    }

    @Override
    public void launchMinProgramSuccess() {
        for (ClickAdListener clickAdListener : listeners) {
            clickAdListener.launchMinProgramSuccess();
        }
    }

    @Override
    public void onLocalMarketSuccess() {
        for (ClickAdListener clickAdListener : listeners) {
            clickAdListener.onLocalMarketSuccess();
        }
    }

    public void removeBusinessListener() {
        listeners.clear();
    }

    @Override
    public void startMarketFailed() {
        for (ClickAdListener clickAdListener : listeners) {
            clickAdListener.startMarketFailed();
        }
    }

    @Override
    public void startMarketSuccess() {
        for (ClickAdListener clickAdListener : listeners) {
            clickAdListener.startMarketSuccess();
        }
    }
}
