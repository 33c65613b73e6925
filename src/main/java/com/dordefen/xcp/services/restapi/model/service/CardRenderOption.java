/*
 * Holds the string constants used for card rendering. First come the CardRender.-prefixed setting
 * names, then the plain words for output mode, card sides and rotation, and last the resource type
 * and the keys for front and back images. No logic here reads them, and callers compare or store
 * the exact text, so spelling and case matter; note that the no-rotation text is "None".
 */
package com.dordefen.xcp.services.restapi.model.service;

public class CardRenderOption {
    public static final String Enable = "CardRender.Enabled";
    public static final String OutputMode = "CardRender.OutputMode";
    public static final String CardSides = "CardRender.CardSides";
    public static final String ImageRotation = "CardRender.ImageRotation";
    public static final String ImageQuality = "CardRender.ImageQuality";

    public static final String RenderAndPrint = "RenderAndPrint";
    public static final String RenderOnly = "RenderOnly";
    public static final String FrontOnly = "FrontOnly";
    public static final String BackOnly = "BackOnly";
    public static final String FrontAndBack = "FrontAndBack";

    public static final String NoRotation = "None";
    public static final String Clockwise90 = "Clockwise90";
    public static final String Clockwise180 = "Clockwise180";
    public static final String Clockwise270 = "Clockwise270";

    public static final String ResourceTypeImage = "Image";

    public static final String ResourceKeyCardFront = "CardFrontImage";
    public static final String ResourceKeyCardBack = "CardBackImage";
}
