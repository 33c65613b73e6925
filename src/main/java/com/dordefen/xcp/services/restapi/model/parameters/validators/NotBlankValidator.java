/*
 * Rejects empty input: list and text values must pass ValidatorUtils.isNotBlank, and a null
 * parameter always fails.
 */
package com.dordefen.xcp.services.restapi.model.parameters.validators;

import com.dordefen.xcp.services.restapi.model.parameters.ImageParameter;
import com.dordefen.xcp.services.restapi.model.parameters.ListParameter;
import com.dordefen.xcp.services.restapi.model.parameters.TextParameter;

public class NotBlankValidator implements ImageParameterValidator, TextParameterValidator, ListParameterValidator {

    public static final String VALIDATOR_NAME = "NotBlank";

    @Override
    public boolean validateListParameter(final ListParameter param) {
        return (null != param) && ValidatorUtils.isNotBlank(param.getValue());
    }

    @Override
    public boolean validateTextParameter(final TextParameter param) {
        return (null != param) && ValidatorUtils.isNotBlank(param.getValue());
    }

    @Override
    public boolean validateImageParameter(final ImageParameter param) {
        // An image with a stream attached passes even when its value text is blank.
        return (null != param) && (null != param.getImageStream() || ValidatorUtils.isNotBlank(param.getValue()));
    }
}
