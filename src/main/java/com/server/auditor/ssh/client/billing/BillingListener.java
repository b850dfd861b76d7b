package com.server.auditor.ssh.client.billing;

/** Told by BillingHelper when its helper can be offered to the screens and when a purchase is done. */
public interface BillingListener {

    /** Billing is ready: the listener hands the helper on to the screens that sell plans. */
    default void onSyncRequested() {
    }

    /** A purchase completed: the account is synced again. */
    default void onKeysRefreshed() {
    }

    /** The store's prices have been read. */
    default void onSkuDetailsLoaded() {
    }

    /** The store reported a purchase. */
    default void onPurchaseCompleted() {
    }
}
