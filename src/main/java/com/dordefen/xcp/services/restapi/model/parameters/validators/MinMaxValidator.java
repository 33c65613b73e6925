/*
 * Checks that a number, or a text's length, lies in the inclusive range from minValue to maxValue.
 * Both validate methods reduce their parameter to one int and share checkRange. A bound set to
 * ALLOW_ANY (-1) is skipped, so the no-argument form accepts every value and -1 itself cannot
 * serve as a real bound.
 */
package com.dordefen.xcp.services.restapi.model.parameters.validators;

import com.dordefen.xcp.services.restapi.model.parameters.IntegerParameter;
import com.dordefen.xcp.services.restapi.model.parameters.TextParameter;

public class MinMaxValidator implements IntegerParameterValidator, TextParameterValidator {

    public static final String VALIDATOR_NAME = "MinMax";
    public static final int ALLOW_ANY = -1;
    private int minValue;
    private int maxValue;

    public MinMaxValidator() {
        this(ALLOW_ANY, ALLOW_ANY);
    }

    public MinMaxValidator(int minValue, int maxValue) {
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public boolean validateTextParameter(final TextParameter param) {
        // A null text counts as length 0, so it fails when min is 1; "abc" has length 3 and passes
        // with min 2 and max 5.
        return (null != param) && checkRange((null != param.getValue()) ? param.getValue().length() : 0);
    }

    @Override
    public boolean validateIntegerParameter(final IntegerParameter param) {
        return (null != param) && (null != param.getValue()) && checkRange(param.getValue());
    }

    protected boolean checkRange(int value) {
        return (ALLOW_ANY == minValue || value >= minValue) && (ALLOW_ANY == maxValue || value <= maxValue);
    }
}
