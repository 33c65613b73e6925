/*
 * Validates text, list and integer values against the one regular expression held in regex. Each
 * method first requires a non-null regex, parameter and value, then calls Pattern.matches. That
 * call compiles the pattern on every use and needs the whole string to match, not just part of it.
 */
package com.dordefen.xcp.services.restapi.model.parameters.validators;

import com.dordefen.xcp.services.restapi.model.parameters.IntegerParameter;
import com.dordefen.xcp.services.restapi.model.parameters.ListParameter;
import com.dordefen.xcp.services.restapi.model.parameters.TextParameter;

import java.util.regex.Pattern;

public class RegexValidator implements TextParameterValidator, IntegerParameterValidator, ListParameterValidator {

    public static final String VALIDATOR_NAME = "Regex";

    private String regex;


    /**
     * The default empty pattern matches only the empty string, so any non-empty value fails until
     * setRegex is called.
     */
    public RegexValidator()
    {
        this("");
    }

    public RegexValidator(String regex) {
        this.regex = regex;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    @Override
    public boolean validateListParameter(final ListParameter param) {
        return (null != regex) && (null != param) &&
               (null != param.getValue()) && Pattern.matches(regex, param.getValue());
    }

    @Override
    public boolean validateTextParameter(final TextParameter param) {
        return (null != regex) && (null != param) &&
               (null != param.getValue()) && Pattern.matches(regex, param.getValue());
    }

    @Override
    public boolean validateIntegerParameter(final IntegerParameter param) {
        return (null != regex) && (null != param) && (null != param.getValue()) &&
               (Pattern.matches(regex, Integer.toString(param.getValue())));
    }
}
