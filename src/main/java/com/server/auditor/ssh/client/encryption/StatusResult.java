/*
 * Result that carries only a status code; every constructor passes null as the value to ApiResult.
 */
package com.server.auditor.ssh.client.encryption;

public final class StatusResult<T> extends ApiResult<T> {
    public StatusResult(int resultCode, NoBody value) {
        super(resultCode, null);
    }

    public StatusResult(int resultCode) {
        this(resultCode, null);
    }

    public StatusResult(int resultCode, NoBody value, int mask, kotlin.jvm.internal.DefaultConstructorMarker defaultParam) {
        // For example, mask 2 replaces the value with null, though ApiResult gets null either way.
        this(resultCode, (mask & 2) != 0 ? null : value);
    }
}
