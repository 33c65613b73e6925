package com.dordefen.xcp.services.restapi.model.parameters.validators;

import com.dordefen.xcp.services.restapi.model.parameters.DateParameter;

/**
 * Contract for checks that apply to a DateParameter.
 */
public interface DateParameterValidator {
    // Used to validate a DateParameter. Returns 'true' if paramater is valid, 'false' otherwise.
    public boolean validateDateParameter(final DateParameter param);
}
