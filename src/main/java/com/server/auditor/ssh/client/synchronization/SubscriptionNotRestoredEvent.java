package com.server.auditor.ssh.client.synchronization;

/** Posted on the event bus when a purchase could not be restored to the account. */
public class SubscriptionNotRestoredEvent {

    private final String message;

    public SubscriptionNotRestoredEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
