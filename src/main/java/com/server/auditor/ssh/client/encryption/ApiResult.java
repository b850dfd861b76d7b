/*
 * Sealed result of an API call, either ValueResult or StatusResult, carrying the HTTP status code.
 */
package com.server.auditor.ssh.client.encryption;

public abstract sealed class ApiResult<T> permits ValueResult, StatusResult {
    private final int code;

    ApiResult(int code, T value) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
