/*
 * Carries a board serial string and a nonce on top of the CoreBaseRequest base; both are plain
 * mutable fields, set through the two-argument constructor or the setters.
 */
package com.calvotro.core.api.time;

import com.calvotro.core.CoreBaseRequest;

public class TimeRequest extends CoreBaseRequest {
    public String boardSn;
    public String nonce;

    public TimeRequest() {
        super();
    }

    public TimeRequest(String boardSn, String nonce) {
        super();
        this.boardSn = boardSn;
        this.nonce = nonce;
    }

    public String getBoardSn() {
        return boardSn;
    }

    public String getNonce() {
        return nonce;
    }

    public void setBoardSn(String boardSn){
        this.boardSn = boardSn;
    }

    public void setNonce(String nonce){
        this.nonce = nonce;
    }


    /**
     * Prints both fields as bracketed key=value pairs; a null field appears as the text null.
     */
    public String toString() {
        return "TimeRequest [" +
                "boardSn=" + boardSn +
                ", nonce=" + nonce +
                "]";
    }

}
