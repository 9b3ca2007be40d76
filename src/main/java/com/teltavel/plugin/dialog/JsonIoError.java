package com.teltavel.plugin.dialog;

public class JsonIoError extends RuntimeException {
    public JsonIoError(Throwable cause) {
        super(cause);
    }
}
