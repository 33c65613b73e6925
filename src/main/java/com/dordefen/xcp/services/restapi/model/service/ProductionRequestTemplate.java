package com.dordefen.xcp.services.restapi.model.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A production request as configured from a production profile. Both collections are never null
 * and are filled in place.
 */
public class ProductionRequestTemplate {

    private final List<Service> services = new ArrayList<>();
    private final Map<String, String> profileParameters = new HashMap<>();

    public List<Service> getServices() {
        return services;
    }

    public Map<String, String> getProfileParameters() {
        return profileParameters;
    }
}
