/*
 * Turns the cloud's error body into a Throwable: Jackson builds it through the annotated
 * constructor, the message goes to Throwable so getMessage returns it, and the code is kept
 * alongside.
 */
package com.calvotro.appupdater2.data.repository.cloud.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The cloud's error body ({"code", "message"}), thrown to the subscribers of a failed request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorResponse extends Throwable {
    private final String code;

    @JsonCreator
    public ErrorResponse(@JsonProperty("code") String code, @JsonProperty("message") String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Replaces Throwable's default format so that logs show both the code and the message.
        return "ErrorResponse{code='" + code + "', message='" + getMessage() + "'}";
    }
}
