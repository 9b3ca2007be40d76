package com.teltavel.plugin.dialog;

public enum NetworkType {
    NONE(0), WIFI(1), MOBILE(2), ETHERNET(3), OTHER(4);

    public final int code;
    // the subtype name of the last mobile network seen, e.g. LTE
    public String subtype = "";

    NetworkType(int code) {
        this.code = code;
    }
}
