/*
 * Contract for checks on an ImageParameter; true means the parameter passes.
 */
package com.dordefen.xcp.services.restapi.model.parameters.validators;

import com.dordefen.xcp.services.restapi.model.parameters.ImageParameter;

public interface ImageParameterValidator {
    public boolean validateImageParameter(final ImageParameter param);
}
