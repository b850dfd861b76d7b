/*
 * Error callback for saveGroupAsync that hands the Throwable to LogUtils.ErrorLogger.d. It sends
 * no state machine event, so a failure reported here leaves the flow's stage unchanged.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.valmenex.terminal.utils.logging.LogUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ErrorLogCallback extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public static final ErrorLogCallback INSTANCE = new ErrorLogCallback();

    @Override
    public final Unit invoke(Throwable throwable) {
        LogUtils.ErrorLogger.d(throwable);
        return null;
    }

    ErrorLogCallback() {
        super(1);
    }
}
