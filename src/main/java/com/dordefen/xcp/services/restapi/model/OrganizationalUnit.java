/*
 * Holds one organizational unit: its own id, the id of the organization it belongs to, a name, and
 * separate business and shipping addresses.
 */
package com.dordefen.xcp.services.restapi.model;

import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Jackson uses "OrganizationUnit" as this class's type id wherever polymorphic type information is
 * written or read. This id differs from the class name.
 */
@JsonTypeName("OrganizationUnit")
public class OrganizationalUnit {

    private String organizationId;
    /**
     * Both the field and the JSON property are named organizationUnitId, not organizationalUnitId.
     */
    private String organizationUnitId;
    private String name;
    private BusinessAddress businessAddress;
    private ShippingAddress shippingAddress;

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getOrganizationUnitId() {
        return organizationUnitId;
    }

    public void setOrganizationUnitId(String organizationUnitId) {
        this.organizationUnitId = organizationUnitId;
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
