package com.dordefen.xcp.services.restapi.model.parameters.validators;

/**
 * Contract for caller-supplied checks on a production profile parameter value.
 */
public interface ProfileParameterValidator {
    /**
     * Throws IllegalArgumentException when the value is not valid for the parameter.
     */
    public void validate(final String value);
}
