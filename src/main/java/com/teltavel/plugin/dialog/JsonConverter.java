package com.teltavel.plugin.dialog;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.Reader;
import java.io.StringReader;

public class JsonConverter {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return fromJson(new StringReader(json), type);
    }

    public <T> T fromJson(Reader reader, Class<T> type) {
        try {
            return gson.fromJson(reader, type);
        } catch (JsonSyntaxException e) {
            throw new JsonSyntaxError(e);
        } catch (JsonIOException e) {
            throw new JsonIoError(e);
        }
    }
}
