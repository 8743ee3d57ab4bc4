package com.eldaro.Bean;

/**
 * Common part of every parsed server reply: the "success" code (1 means success) and the
 * "errstr" message. Response beans extend it with their own data.
 */
public class BaseResponseBean {

    int errCode;
    String errString;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrString() {
        return errString;
    }

    public void setErrString(String errString) {
        this.errString = errString;
    }
}
