/*
 * Holds the fields of a time reply as plain strings: timezone, time, nonce, binary blob and
 * jump-ahead value, all public and mutable.
 */
package com.calvotro.core.api.time;

public class TimeRequestResponse {
    public String timezone;
    public String time;
    public String nonce;
    public String binaryBlob;
    public String jumpAhead;

    public TimeRequestResponse() {
    }

    /**
     * Sets four of the five fields, so timezone stays null; there is no getter or setter for it,
     * so only direct field access reaches it.
     */
    public TimeRequestResponse(String time, String nonce, String binaryBlob, String jumpAhead) {
        this.time = time;
        this.nonce = nonce;
        this.binaryBlob = binaryBlob;
        this.jumpAhead = jumpAhead;
    }

    public String getBinaryBlob() {
        return binaryBlob;
    }

    public String getJumpAhead() {
        return jumpAhead;
    }

    public String getNonce() {
        return nonce;
    }

    public String getTime() {
        return time;
    }

    public void setBinaryBlob(String binaryBlob) {
        this.binaryBlob = binaryBlob;
    }

    public void setJumpAhead(String jumpAhead) {
        this.jumpAhead = jumpAhead;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Prints jumpAhead, nonce, time and binaryBlob in that order; timezone is not part of the
     * text.
     */
    public String toString() {
        return "TimeRequestResponse [" +
                "jumpAhead=" + jumpAhead +
                ", nonce=" + nonce +
                ", time=" + time +
                ", binaryBlob=" + binaryBlob +
                "]";
    }

}
