/*
 * Describes one location as a mutable bean. It links the location by id to its organization and to
 * an organizational unit.
 */
package com.dordefen.xcp.services.restapi.model;

public class Location {

    /**
     * This is the key used to look up a single location; Device refers to a location by this same
     * id.
     */
    private String locationUniqueId;
    private String name;
    private String organizationId;
    private String organizationUnitId;

    public String getLocationUniqueId() {
        return locationUniqueId;
    }

    public void setLocationUniqueId(String locationUniqueId) {
        this.locationUniqueId = locationUniqueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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
}
