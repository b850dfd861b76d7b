/*
 * Keeps one copy of the in-app messages, serialized with Gson under a single preferences key. Each
 * put replaces the previous copy.
 */
package com.server.auditor.ssh.client.app.repo

import com.google.gson.Gson
import com.server.auditor.ssh.client.app.TermiusPreferences

/**
 * The cache of in-app messages under the name ServiceLocator hands it out by: the last set of
 * messages, kept as JSON in the key-value repository.
 */
class SnippetRepository(
    private val preferences: TermiusPreferences,
    private val jsonConverter: Gson
) {
    sealed class State {
        object Empty : State()
        data class Loaded(val data: GroupRepository.Data) : State()
    }

    fun getCachedState(): State {
        // No stored string means there is no cache yet, which is reported as Empty.
        val json = preferences.getString(CACHE_KEY, null) ?: return State.Empty
        // Malformed stored JSON makes Gson throw here, and the exception reaches the caller.
        return State.Loaded(jsonConverter.fromJson(json, GroupRepository.Data::class.java))
    }

    fun putCachedState(data: GroupRepository.Data) {
        preferences.edit().putString(CACHE_KEY, jsonConverter.toJson(data)).apply()
    }

    private companion object {
        const val CACHE_KEY = "in_app_messages_cache"
    }
}
