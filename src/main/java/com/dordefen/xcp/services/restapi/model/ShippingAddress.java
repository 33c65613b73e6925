/*
 * Marks an Address as the shipping one and adds no fields.
 */
package com.dordefen.xcp.services.restapi.model;

public class ShippingAddress extends Address {

}
