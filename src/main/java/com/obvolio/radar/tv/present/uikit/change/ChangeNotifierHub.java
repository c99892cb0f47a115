package com.obvolio.radar.tv.present.uikit.change;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide list of user-info change listeners.
 */
public class ChangeNotifierHub {

    private static final List<ChangeNotifier.ChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(ChangeNotifier.ChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(ChangeNotifier.ChangeListener listener) {
        listeners.remove(listener);
    }

    public static void addListener(ChangeNotifier.ChangeListener listener) {
        register(listener);
    }

    public static void removeListener(ChangeNotifier.ChangeListener listener) {
        unregister(listener);
    }

}
