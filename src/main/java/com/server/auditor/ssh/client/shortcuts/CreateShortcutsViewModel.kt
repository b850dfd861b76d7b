/*
 * Holds one live Boolean observed by screens that share this model; it starts with no value, so
 * observers hear nothing until one is set.
 */
package com.server.auditor.ssh.client.shortcuts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Tells the screens of an activity that a shortcut was created. */
class CreateShortcutsViewModel : ViewModel() {
    val shortcutsCreate = MutableLiveData<Boolean>()
}
