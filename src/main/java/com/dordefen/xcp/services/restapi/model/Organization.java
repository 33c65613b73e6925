/*
 * Describes one organization as a mutable bean with an id, a name and two addresses. The addresses
 * are the sibling types BusinessAddress and ShippingAddress, so one cannot be passed where the
 * other is expected.
 */
package com.dordefen.xcp.services.restapi.model;

public class Organization {

    private String organizationId;
    private String name;
    /**
     * Both addresses stay null until they are set, and the getters return the stored objects
     * themselves.
     */
    private BusinessAddress businessAddress;
    private ShippingAddress shippingAddress;

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BusinessAddress getBusinessAddress() {
        return businessAddress;
    }

    public void setBusinessAddress(BusinessAddress businessAddress) {
        this.businessAddress = businessAddress;
    }

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(ShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }
}
