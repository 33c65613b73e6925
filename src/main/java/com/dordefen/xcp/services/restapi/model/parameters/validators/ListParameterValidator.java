/*
 * Contract for checks on a ListParameter; true means the parameter passes.
 */
package com.dordefen.xcp.services.restapi.model.parameters.validators;

import com.dordefen.xcp.services.restapi.model.parameters.ListParameter;

public interface ListParameterValidator {
    public boolean validateListParameter(final ListParameter param);
}
