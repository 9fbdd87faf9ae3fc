/*
 * Gson model of the payCheck reply content, holding only the ts string; its setter returns this.
 */
package com.lanneza.lib.appmarket.m4399;

import com.google.gson.annotations.SerializedName;

public class FTNNPayCheckResp {
    @SerializedName("ts")
    private String ts;

    public String getTs() {
        return ts;
    }

    public FTNNPayCheckResp setTs(String ts) {
        this.ts = ts;
        return this;
    }
}
