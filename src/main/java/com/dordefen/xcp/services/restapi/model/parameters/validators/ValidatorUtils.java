package com.dordefen.xcp.services.restapi.model.parameters.validators;

/**
 * String checks shared by the validators and the client. Null and whitespace-only text is blank.
 */
public class ValidatorUtils {

    private ValidatorUtils() {
    }

    public static boolean isBlank(final String value) {
        return (null == value) || value.isBlank();
    }

    public static boolean isNotBlank(final String value) {
        return !isBlank(value);
    }
}
