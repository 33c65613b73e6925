/*
 * Contract for checks on an IntegerParameter; true means the parameter passes.
 */
package com.dordefen.xcp.services.restapi.model.parameters.validators;

import com.dordefen.xcp.services.restapi.model.parameters.IntegerParameter;

public interface IntegerParameterValidator {
	public boolean validateIntegerParameter(final IntegerParameter param);
}
