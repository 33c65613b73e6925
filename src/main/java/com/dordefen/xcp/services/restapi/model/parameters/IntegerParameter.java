/*
 * An integer parameter checked by integer validators, whose value and default are written as
 * decimal text.
 */
package com.dordefen.xcp.services.restapi.model.parameters;

import com.dordefen.xcp.services.restapi.model.parameters.validators.IntegerParameterValidator;
import com.dordefen.xcp.services.restapi.model.service.DataType;

public class IntegerParameter extends BaseParameter<Integer, IntegerParameterValidator> implements StringParameter
{
    public IntegerParameter()
    {
        super(DataType.Integer);
    }

    // -------------------------------------------------------------------------------------------------
    // BaseParameter / StringParameter
    // -------------------------------------------------------------------------------------------------
    @Override
    public boolean validate()
    {
        int count = (getValidatorList() != null) ? getValidatorList().size() : 0;
        // A null or empty validator list accepts; otherwise all validators must accept, and
        // allMatch stops at the first refusal.
        return   count == 0 || getValidatorList().stream().allMatch(v -> v.validateIntegerParameter(this));
    }

    @Override
    public String valueAsString()
    {
        // An unset value gives an empty string, not "null"; 42 gives "42" and -7 gives "-7".
        return (getValue() != null) ? getValue().toString() : "";
    }

    @Override
    public String defaultValueAsString()
    {
        return (getDefaultValue() != null) ? getDefaultValue().toString() : "";
    }
}
