/*
 * String constants naming card technologies, each value spelled the same as its constant name,
 * grouped by the low- and high-frequency comments.
 */
package com.dordefen.xcp.services.restapi.model.cardread;

public class CardEdgeType {
    // LF
    public static final String HID_PROX = "HID_PROX";

    // HF
    public static final String HID_ICLASS = "HID_ICLASS";
    public static final String SEOS = "SEOS";
    public static final String MIFARE_CLASSIC = "MIFARE_CLASSIC";
    public static final String MIFARE_PLUS = "MIFARE_PLUS";
    public static final String MIFARE_DESFIRE = "MIFARE_DESFIRE";
}
