/*
 * Common shape of a service definition: name, description, template fields, version, a
 * name-to-value option map, parameter and security-domain lists, a request time limit, a
 * destination and a request name. The option map and both lists have getters but no setters here,
 * so each implementation decides how they are filled.
 */
package com.dordefen.xcp.services.restapi.model.service;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;
import java.util.Map;

/**
 * Jackson writes and reads the concrete subtype as a "type" property; only "CardRequest" is
 * registered, and it maps to CardRequestService.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({ @JsonSubTypes.Type(value = CardRequestService.class, name = "CardRequest") })
public interface Service {

    public ServiceType getType();

    public String getName();

    public void setName(final String name);

    public String getDescription();

    public void setDescription(final String description);

    public String getTemplateId();

    public void setTemplateId(final String templateId);

    public String getTemplateName();

    public void setTemplateName(final String templateName);

    public String getVersion();

    public void setVersion(final String version);

    public Map<String, String> getServiceOptions();

    public List<Parameter> getParameters();

    public List<SecurityDomain> getSecurityDomains();

    public int getRequestTimeLimit();

    public void setRequestTimeLimit(final int requestTimeLimit);

    public String getDestination();

    public void setDestination(final String destination);

    public String getRequestName();

    public void setRequestName(final String requestName);
}
