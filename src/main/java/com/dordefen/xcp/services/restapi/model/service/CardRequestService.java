/*
 * Implements Service for card production, with the type fixed at CardRequest and everything else
 * held as plain state. The scalar fields have getters and setters. The option map and the
 * parameter and security domain lists are final and returned directly, so every caller edits and
 * sees the same instances. In the example and the tests, a caller takes this service from a
 * configured template, sets its destination and request name, and then sets the value on each
 * parameter's typed data before submission.
 */
package com.dordefen.xcp.services.restapi.model.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A card production service. The collections start empty and are filled in place, since Service
 * has no setters for them.
 */
public class CardRequestService implements Service {

    private String name;
    private String description;
    private String templateId;
    private String templateName;
    private String version;
    private final Map<String, String> serviceOptions = new HashMap<>();
    private final List<Parameter> parameters = new ArrayList<>();
    private final List<SecurityDomain> securityDomains = new ArrayList<>();
    /**
     * Stays 0 until it is set, and the setter accepts any int, including negative values.
     */
    private int requestTimeLimit;
    /**
     * Starts null; the tests show that a destination made only of spaces makes
     * submitProductionRequest refuse the request.
     */
    private String destination;
    private String requestName;

    @Override
    public ServiceType getType() {
        // Returns a constant rather than a field, so no setter can change the type.
        return ServiceType.CardRequest;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public String getTemplateId() {
        return templateId;
    }

    @Override
    public void setTemplateId(final String templateId) {
        this.templateId = templateId;
    }

    @Override
    public String getTemplateName() {
        return templateName;
    }

    @Override
    public void setTemplateName(final String templateName) {
        this.templateName = templateName;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(final String version) {
        this.version = version;
    }

    @Override
    public Map<String, String> getServiceOptions() {
        return serviceOptions;
    }

    /**
     * Returns the live list, so setting a value on an element's data changes what gets submitted.
     */
    @Override
    public List<Parameter> getParameters() {
        return parameters;
    }

    @Override
    public List<SecurityDomain> getSecurityDomains() {
        return securityDomains;
    }

    @Override
    public int getRequestTimeLimit() {
        return requestTimeLimit;
    }

    @Override
    public void setRequestTimeLimit(final int requestTimeLimit) {
        this.requestTimeLimit = requestTimeLimit;
    }

    @Override
    public String getDestination() {
        return destination;
    }

    @Override
    public void setDestination(final String destination) {
        this.destination = destination;
    }

    @Override
    public String getRequestName() {
        return requestName;
    }

    @Override
    public void setRequestName(final String requestName) {
        this.requestName = requestName;
    }
}
