/*
 * Shared string constant for the production profile parameter named CardType.
 */
package com.dordefen.xcp.services.restapi.model;

public class ProfileParamConst {
    public static final String CardType = "CardType";
}
