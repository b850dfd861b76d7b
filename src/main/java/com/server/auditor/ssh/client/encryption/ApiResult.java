package com.server.auditor.ssh.client.encryption;

public abstract class ApiResult<T> {
    private final int code;

    private ApiResult(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
