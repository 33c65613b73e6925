/*
 * String key for choosing the card input hopper, with the four value texts grouped under it.
 */
package com.dordefen.xcp.services.restapi.model.service;

public class PrinterOption {

    public static final String InputHopperSelect = "Printer.InputHopper";

    public static final String UseFirstAvailable = "FirstAvailable";
    public static final String UseHopper1 = "Hopper1";
    public static final String UseHopper2 = "Hopper2";
    public static final String UseExceptionFeed = "Exception";
}
