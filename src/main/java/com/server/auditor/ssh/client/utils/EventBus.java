/*
 * A single app-wide wrapper that forwards register, unregister and post to one greenrobot
 * EventBus.
 */
package com.server.auditor.ssh.client.utils;

/**
 * The app's one event bus: greenrobot's EventBus,
 * subscribers marked with @Subscribe.
 */
public final class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    /**
     * This is a private instance, not greenrobot's default one, so only objects registered here
     * receive these events.
     */
    private final org.greenrobot.eventbus.EventBus bus = new org.greenrobot.eventbus.EventBus();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
