package com.dordefen.xcp.services.restapi.model.parameters;

import com.dordefen.xcp.services.restapi.model.parameters.converters.ParameterDeserializer;
import com.dordefen.xcp.services.restapi.model.service.DataType;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the typed service parameters. T is the value type and V the validator type that
 * the subclass accepts. JSON is read through ParameterDeserializer, which picks the subclass by
 * the "dataType" field.
 */
@JsonDeserialize(using = ParameterDeserializer.class)
public abstract class BaseParameter<T, V>
{
    private final DataType dataType;
    private String name;
    private T value;
    private T defaultValue;
    private boolean required;
    private List<V> validatorList;

    protected BaseParameter(DataType dataType)
    {
        this.dataType = dataType;
        this.validatorList = new ArrayList<>();
    }

    public DataType getDataType()
    {
        return this.dataType;
    }

    public String getName()
    {
        return this.name;
    }
    public void setName(String value)
    {
        this.name = value;
    }

    public T getValue()
    {
        return this.value;
    }
    public void setValue(T value)
    {
        this.value = value;
    }

    public T getDefaultValue()
    {
        return this.defaultValue;
    }
    public void setDefaultValue(T value)
    {
        this.defaultValue = value;
    }

    public boolean isRequired()
    {
        return this.required;
    }
    public void setRequired(boolean value)
    {
        this.required = value;
    }

    public List<V> getValidatorList()
    {
        return this.validatorList;
    }
    public void setValidatorList(List<V> value)
    {
        this.validatorList = value;
    }

    /**
     * Returns true when every validator in the list accepts this parameter.
     */
    public abstract boolean validate();
}
