/*
 * Describes one production profile: its id, which is passed to getProductionProfileParameters to
 * configure the profile, its name and the id of the owning organization.
 */
package com.dordefen.xcp.services.restapi.model;

public class ProductionProfile {

    private String profileId;
    private String name;
    private String organizationId;

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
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
}
