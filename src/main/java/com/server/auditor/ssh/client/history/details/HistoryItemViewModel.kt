/*
 * Holds the details screen's values as LiveData that the screen observes. Each updateDetails
 * overload overwrites only the fields for its kind of input and leaves the rest as they were.
 */
package com.server.auditor.ssh.client.history.details

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.server.auditor.ssh.client.models.ActiveConnection
import com.server.auditor.ssh.client.models.UsedHost

/** The rows of the history details screen, for a host of the history or an open connection. */
class HistoryItemViewModel : ViewModel() {
    private val environmentVariables = MutableLiveData<String?>()
    private val alias = MutableLiveData<String>()
    private val errorMessage = MutableLiveData<String?>()
    private val status = MutableLiveData<String>()
    private val connectionTime = MutableLiveData<String?>()
    private val relativeDate = MutableLiveData<String?>()

    /**
     * The getters hand out the mutable LiveData itself, so the screen can observe it and also set
     * values on it.
     */
    fun getEnvironmentVariables() = environmentVariables
    fun getAlias() = alias
    fun getErrorMessage() = errorMessage
    fun getStatus() = status
    fun getConnectionTime() = connectionTime
    fun getRelativeDate() = relativeDate

    /** A host of the history shows its name (alias, else address) and when it was connected. */
    fun updateDetails(context: Context, usedHost: UsedHost) {
        // An empty alias counts like a missing one: alias "" with host h shows h.
        alias.value = if (usedHost.alias.isNullOrEmpty()) usedHost.host else usedHost.alias
        relativeDate.value = usedHost.recentConnectionDate
    }

    /** An open connection shows where it stands. */
    fun updateDetails(context: Context, connection: ActiveConnection?) {
        // A null connection leaves status unchanged; otherwise the name of the connection's status
        // constant becomes the text.
        connection?.let { status.value = it.connectionStatus.name }
    }
}
