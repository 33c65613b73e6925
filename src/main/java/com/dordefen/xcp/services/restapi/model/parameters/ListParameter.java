/*
 * A parameter whose String value must be one of an ordered set of options. Options come from the
 * constructor or setOptions, and setValue refuses any other text, so the options must be in place
 * before a value is assigned.
 */
package com.dordefen.xcp.services.restapi.model.parameters;

import com.dordefen.xcp.services.restapi.model.parameters.validators.ListParameterValidator;
import com.dordefen.xcp.services.restapi.model.service.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ListParameter extends BaseParameter<String, ListParameterValidator> implements StringParameter
{
    private final Set<String> options;

    public ListParameter()
    {
        // Starts with no options, so only null can be set as a value until setOptions is called.
        this(new String[0]);
    }

    public ListParameter(String... values)
    {
        super(DataType.List);

        // The set must exist before setOptions runs below; insertion order keeps options as given
        // and drops repeats, so a, b, a becomes a, b.
        this.options = new LinkedHashSet<>();
        if (values != null) setOptions(Arrays.asList(values));
    }

    // -------------------------------------------------------------------------------------------------
    // BaseParameter
    // -------------------------------------------------------------------------------------------------
    @Override
    public void setValue(String optionValue)
    {
        // Membership is exact and case-sensitive; null is always accepted so a value can be
        // cleared.
        if(optionValue == null || options.contains(optionValue)) super.setValue(optionValue);
        else throw new IllegalArgumentException("Value must be one of the list options: " + optionValue);
    }

    // -------------------------------------------------------------------------------------------------
    // ListParameter
    // -------------------------------------------------------------------------------------------------
    public List<String> getOptions()
    {
        // Returns a copy, so changing the list leaves the options untouched.
        return new ArrayList<>(options);
    }
    public void setOptions(List<String> list)
    {
        // Replaces rather than merges; a null list leaves the options empty.
        options.clear();
        if (list != null) options.addAll(list);
    }

    // -------------------------------------------------------------------------------------------------
    // BaseParameter / StringParameter
    // -------------------------------------------------------------------------------------------------
    @Override
    public boolean validate()
    {
        int count = (getValidatorList() != null) ? getValidatorList().size() : 0;
        return   count == 0 || getValidatorList().stream().allMatch(v -> v.validateListParameter(this));
    }

    @Override
    public String valueAsString()
    {
        // Returns null when no value is set, unlike the integer and date forms, which give an
        // empty string.
        return getValue();
    }

    @Override
    public String defaultValueAsString()
    {
        return getDefaultValue();
    }
}
