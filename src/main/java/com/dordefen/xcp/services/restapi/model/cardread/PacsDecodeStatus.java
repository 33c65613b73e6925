/*
 * Outcomes of decoding PACS bits against a format, parsed from text.
 */
package com.dordefen.xcp.services.restapi.model.cardread;

public enum PacsDecodeStatus {
    Success,
    ParityError,
    PacsDecodeFailed,
    FormatNotFound,
    FormatOpenFailed,
    FormatMismatch;

    /**
     * Trims and compares names ignoring case, so "parityerror" gives ParityError; null, blank or
     * unmatched text returns defaultValue.
     */
    public static PacsDecodeStatus fromString(String statusStr, PacsDecodeStatus defaultValue) {
        statusStr = (statusStr != null) ? statusStr.trim() : "";

        for (var decodeStatus : values()) {
            if (statusStr.equalsIgnoreCase(decodeStatus.name())) return decodeStatus;
        }

        return defaultValue;
    }
}
