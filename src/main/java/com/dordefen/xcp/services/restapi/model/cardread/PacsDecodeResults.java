/*
 * Holds the outcome of decoding one PACS bit string against a format: the format's name and bit
 * count, a status with message, the card number, and named fields kept in a map.
 */
package com.dordefen.xcp.services.restapi.model.cardread;

import java.util.HashMap;
import java.util.Map;

public class PacsDecodeResults {
    private String formatName;
    private int formatBitCount;
    private PacsDecodeStatus decodeStatus;
    private String statusMessage;
    private String cardNumber;

    private final Map<String, String> pacsFields;

    public PacsDecodeResults() {
        this.formatName = "";
        this.formatBitCount = 0;
        // Defaults to FormatNotFound rather than null, so an object no decoder filled in reads as
        // an unmatched format.
        this.decodeStatus = PacsDecodeStatus.FormatNotFound;
        this.statusMessage = "";
        this.cardNumber = "";


        this.pacsFields = new HashMap<>();
    }

    public String getFormatName() { return formatName; }
    public void setFormatName(String value) { this.formatName = value; }

    public int getFormatBitCount() { return formatBitCount; }
    public void setFormatBitCount(int value) { this.formatBitCount = value; }

    public PacsDecodeStatus getDecodeStatus() { return decodeStatus; }
    public void setDecodeStatus(PacsDecodeStatus value) { this.decodeStatus = value; }

    public String getStatusMessage() { return statusMessage; }
    public void setStatusMessage(String value) { this.statusMessage = value; }

    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String value) { this.cardNumber = value; }

    /**
     * Returns the live map; callers add decoded fields to it directly.
     */
    public Map<String, String> getPacsFields() { return pacsFields; }
}
