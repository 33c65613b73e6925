/*
 * Contract for checks on a TextParameter; true means the parameter passes.
 */
package com.dordefen.xcp.services.restapi.model.parameters.validators;

import com.dordefen.xcp.services.restapi.model.parameters.TextParameter;

public interface TextParameterValidator {
    public boolean validateTextParameter(final TextParameter param);
}
