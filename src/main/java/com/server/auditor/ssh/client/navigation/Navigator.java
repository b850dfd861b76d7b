/*
 * Keeps a set of message ids in the preferences under one key, as JSON written and read by the
 * injected Gson. isMessageSeen and markMessageSeen both read the whole set again through seenIds
 * on every call. markMessageSeen then adds the id and writes the full set back, so marking an id
 * twice leaves the stored set as it was.
 */
package com.server.auditor.ssh.client.navigation;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.server.auditor.ssh.client.app.TermiusPreferences;

import java.util.HashSet;
import java.util.Set;

/** Remembers which in-app messages were already routed, as a JSON set of ids in the preferences. */
public class Navigator {

    private static final String KEY_SEEN_MESSAGES = "seen_in_app_message_ids";

    private final TermiusPreferences preferences;
    private final Gson gson;

    public Navigator(TermiusPreferences preferences, Gson gson) {
        this.preferences = preferences;
        this.gson = gson;
    }

    public boolean isMessageSeen(int messageId) {
        return seenIds().contains(messageId);
    }

    public void markMessageSeen(int messageId) {
        Set<Integer> ids = seenIds();
        ids.add(messageId);
        preferences.edit().putString(KEY_SEEN_MESSAGES, gson.toJson(ids)).apply();
    }

    private Set<Integer> seenIds() {
        String json = preferences.getString(KEY_SEEN_MESSAGES, null);
        if (json == null) {
            // No stored value means nothing was seen yet. A new mutable set lets markMessageSeen
            // add to it.
            return new HashSet<>();
        }
        return gson.fromJson(json, new TypeToken<HashSet<Integer>>() { }.getType());
    }
}
