package com.teltavel.plugin.dialog;

public class JsonSyntaxError extends RuntimeException {
    public JsonSyntaxError(Throwable cause) {
        super(cause);
    }
}
