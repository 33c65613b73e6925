/*
 * Exposes a parameter's name and its value and default as text.
 */
package com.dordefen.xcp.services.restapi.model.parameters;

public interface StringParameter {
    String getName();
    void setName(String value);
    String valueAsString();
    String defaultValueAsString();
}
