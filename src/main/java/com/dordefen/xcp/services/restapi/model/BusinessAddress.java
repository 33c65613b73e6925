/*
 * Marks an Address as the business one and adds no fields.
 */
package com.dordefen.xcp.services.restapi.model;

public class BusinessAddress extends Address {

}
