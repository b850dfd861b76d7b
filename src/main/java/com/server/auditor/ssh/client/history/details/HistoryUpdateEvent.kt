package com.server.auditor.ssh.client.history.details

/** Posted on the event bus when the connection history changed. */
class HistoryUpdateEvent
