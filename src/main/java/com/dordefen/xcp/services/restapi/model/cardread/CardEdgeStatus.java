/*
 * Outcomes a card edge can report, parsed from text.
 */
package com.dordefen.xcp.services.restapi.model.cardread;

public enum CardEdgeStatus {
    Disabled,
    Success,
    NotFound,
    Failed;

    /**
     * Trims and matches names ignoring case, so " success " gives Success; null, blank or unknown
     * text gives defaultValue.
     */
    public static CardEdgeStatus fromString(String statusStr, CardEdgeStatus defaultValue) {
        statusStr = (statusStr != null) ? statusStr.trim() : "";

        for (var edgeStatus : values()) {
            if (statusStr.equalsIgnoreCase(edgeStatus.name())) return edgeStatus;
        }

        return defaultValue;
    }
}
