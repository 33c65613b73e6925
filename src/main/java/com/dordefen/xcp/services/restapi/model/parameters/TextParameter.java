/*
 * A free-text parameter checked by text validators, whose text form is the stored string itself.
 */
package com.dordefen.xcp.services.restapi.model.parameters;

import com.dordefen.xcp.services.restapi.model.parameters.validators.TextParameterValidator;
import com.dordefen.xcp.services.restapi.model.service.DataType;

public class TextParameter extends BaseParameter<String, TextParameterValidator> implements StringParameter
{
    public TextParameter()
    {
        super(DataType.Text);
    }

    // -------------------------------------------------------------------------------------------------
    // BaseParameter / StringParameter
    // -------------------------------------------------------------------------------------------------
    @Override
    public boolean validate()
    {
        int count = (getValidatorList() != null) ? getValidatorList().size() : 0;
        // Accepts when the validator list is null or empty; otherwise every validator's
        // validateTextParameter must return true.
        return   count == 0 || getValidatorList().stream().allMatch(v -> v.validateTextParameter(this));
    }

    @Override
    public String valueAsString()
    {
        // Passes the value through unchanged, so an unset value comes back as null rather than an
        // empty string.
        return getValue();
    }

    @Override
    public String defaultValueAsString()
    {
        return getDefaultValue();
    }
}
