/*
 * A date-time parameter over LocalDateTime, checked by date validators and written as text in one
 * fixed pattern for both the value and the default.
 */
package com.dordefen.xcp.services.restapi.model.parameters;

import com.dordefen.xcp.services.restapi.model.parameters.validators.DateParameterValidator;
import com.dordefen.xcp.services.restapi.model.service.DataType;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class DateParameter extends BaseParameter<LocalDateTime, DateParameterValidator> implements StringParameter
{

    private DateTimeFormatter dateFormatter;

    public DateParameter()
    {
        super(DataType.Date);
        // The Z letter prints the offset without a colon, so values written here end in +0000.
        dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    }

    // -------------------------------------------------------------------------------------------------
    // BaseParameter / StringParameter
    // -------------------------------------------------------------------------------------------------
    @Override
    public boolean validate()
    {
        int count = (getValidatorList() != null) ? getValidatorList().size() : 0;
        // A null or empty validator list passes; otherwise every validator must accept this
        // parameter.
        return   count == 0 || getValidatorList().stream().allMatch(v -> v.validateDateParameter(this));
    }

    @Override
    public String valueAsString()
    {
        // atOffset attaches UTC to the local time without shifting the clock fields; an unset
        // value yields an empty string.
        return (getValue() != null) ? getValue().atOffset(ZoneOffset.UTC).format(dateFormatter) : "";
    }

    @Override
    public String defaultValueAsString()
    {
        return (getDefaultValue() != null) ? getDefaultValue().atOffset(ZoneOffset.UTC).format(dateFormatter) : "";
    }
}
