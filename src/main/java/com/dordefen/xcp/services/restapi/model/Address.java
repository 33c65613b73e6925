/*
 * Holds the five free-text parts of a postal address as mutable bean properties. The class is
 * abstract, so only a subclass can be created, and the two address kinds stay distinct types.
 */
package com.dordefen.xcp.services.restapi.model;

/**
 * The address fields shared by BusinessAddress and ShippingAddress.
 */
public abstract class Address {

    /**
     * All fields start null, and no setter checks its input, so parts that are never set stay
     * null.
     */
    private String street;
    private String city;
    private String state;
    private String postalCode;
    private String country;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
