package com.server.auditor.ssh.client.utils

/** Makes a `when` an expression, so the compiler checks that every case is handled. */
val <T> T.exhaustive: T
    get() = this
