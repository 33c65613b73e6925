/*
 * Pairs a production profile id with its parameter list; the constructor rejects null for either.
 */
package com.dordefen.xcp.services.restapi.model;

import java.util.List;

public class ProductionProfileConfig {

    private String profileId;
    private final List<ProductionProfileParameter> profileParameters;

    public ProductionProfileConfig(String profileId, List<ProductionProfileParameter> profileParameters) {
        if (profileId == null)
            throw new IllegalArgumentException("Profile unique Id is null");
        if (profileParameters == null)
            throw new IllegalArgumentException("Profile parameters is null");
        this.profileId = profileId;
        // The list is stored as passed, not copied, so a change made through either reference
        // shows in both.
        this.profileParameters = profileParameters;
    }

    public String getProfileId() {
        return profileId;
    }

    public List<ProductionProfileParameter> getProfileParameters() {
        return profileParameters;
    }

}
