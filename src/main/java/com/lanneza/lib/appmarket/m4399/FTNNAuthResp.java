/*
 * Gson model of the content returned by Api.oauth: checkLogin uses code to pick the outcome,
 * message as the failure text and result.uid as the host login id on success.
 */
package com.lanneza.lib.appmarket.m4399;

import com.google.gson.annotations.SerializedName;

public class FTNNAuthResp {

    private FTNNLoginResult result;
    @SerializedName("code")
    private Integer code;
    @SerializedName("message")
    private String message;

    public FTNNLoginResult getResult() {
        return result;
    }

    public FTNNAuthResp setResult(FTNNLoginResult result) {
        this.result = result;
        return this;
    }

    public Integer getCode() {
        return code;
    }

    public FTNNAuthResp setCode(Integer code) {
        this.code = code;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public FTNNAuthResp setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Holds the uid that checkLogin passes to AmLoginInfo when code is 100.
     */
    class FTNNLoginResult {
        @SerializedName("uid")
        private String uid;

        public String getUid() {
            return uid;
        }

        public FTNNLoginResult setUid(String uid) {
            this.uid = uid;
            return this;
        }
    }
}
