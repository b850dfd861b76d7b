/*
 * Callback for the hosts argument of saveGroupAsync that drops whatever Long[] it receives: invoke
 * passes the array to moveHosts, whose body is empty, and returns Unit.INSTANCE.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class EmptyHostsMoveCallback extends Lambda<Unit> implements Function1<Long[], Unit> {
    public static final EmptyHostsMoveCallback INSTANCE = new EmptyHostsMoveCallback();

    @Override
    public Unit invoke(Long[] hostsToMove) {
        moveHosts(hostsToMove);
        return Unit.INSTANCE;
    }

    EmptyHostsMoveCallback() {
        // The 1 passed to the Kotlin Lambda base is the arity, matching the one-argument invoke.
        super(1);
    }

    public final void moveHosts(Long[] hostsToMove) {
        // Ignores the hosts.
    }
}
