package com.dordefen.xcp.services.restapi.model;

import com.dordefen.xcp.services.restapi.model.parameters.validators.ProfileParameterValidator;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

/**
 * A production profile parameter. The caller sets its value, and may add validators that
 * configureProductionProfile runs on it; the validator list is never null.
 */
public class ProductionProfileParameter {

    private String name;
    private String value;
    private final List<ProfileParameterValidator> validatorList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @JsonIgnore
    public List<ProfileParameterValidator> getValidatorList() {
        return validatorList;
    }
}
