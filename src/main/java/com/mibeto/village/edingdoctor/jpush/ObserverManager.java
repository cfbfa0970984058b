/*
 * Keeps one process-wide list of push Observers; adding and removing lock on the manager so
 * threads don't interleave edits.
 */
package com.mibeto.village.edingdoctor.jpush;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Observers registered for push messages.
 */
public class ObserverManager {
    private static final ObserverManager INSTANCE = new ObserverManager();
    private final List<Observer> observers = new ArrayList<>();

    private ObserverManager() {
    }

    public static ObserverManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addObserver(Observer observer) {
        // The contains check keeps each observer in the list at most once, so one removal undoes
        // any number of adds.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(Observer observer) {
        observers.remove(observer);
    }
}
