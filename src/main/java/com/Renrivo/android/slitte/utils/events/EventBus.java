package com.Renrivo.android.slitte.utils.events;

import com.squareup.otto.Bus;

/**
 * The app's two Otto buses: one for the app's events and one for notifications.
 */
public class EventBus extends Bus {

    private static EventBus INSTANCE;
    private static EventBus NOTIFICATION_INSTANCE;

    private EventBus(String identifier) {
        super(identifier);
    }

    /**
     * Both buses are made on first use; every later call returns that same instance.
     */
    public static EventBus getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EventBus("default");
        }
        return INSTANCE;
    }

    /**
     * A second bus, so notification events never reach subscribers of the default bus.
     */
    public static EventBus getNotificationInstance() {
        if (NOTIFICATION_INSTANCE == null) {
            NOTIFICATION_INSTANCE = new EventBus("notification");
        }
        return NOTIFICATION_INSTANCE;
    }
}
