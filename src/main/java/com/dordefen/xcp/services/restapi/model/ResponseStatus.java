/*
 * Two response outcomes, written to and read from JSON as the lowercase text "success" and
 * "failed" through the @JsonValue method.
 */
package com.dordefen.xcp.services.restapi.model;

import com.fasterxml.jackson.annotation.JsonValue;

public enum ResponseStatus {
    Success("success"),
    Failed("failed");

    private final String responseText;

    ResponseStatus(String responseText) {
        this.responseText = responseText;
    }

    @JsonValue
    public String toValue() {
        return this.responseText;
    }
}
