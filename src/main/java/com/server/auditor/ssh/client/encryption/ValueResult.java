/*
 * Result holding a status code plus a typed value, stored here while ApiResult gets null.
 */
package com.server.auditor.ssh.client.encryption;

public final class ValueResult<T> extends ApiResult<T> {
    private final T value;

    public ValueResult(int resultCode, T value) {
        super(resultCode, null);
        this.value = value;
    }

    public final T getValue() {
        return this.value;
    }
}
