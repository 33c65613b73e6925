/*
 * An image parameter whose String value is the image file name, with a preferred width and height
 * and an optional stream of image bytes. Unlike the date, integer, list and text parameters, it
 * does not implement StringParameter, so it offers no text form of its value.
 */
package com.dordefen.xcp.services.restapi.model.parameters;

import com.dordefen.xcp.services.restapi.model.parameters.validators.ImageParameterValidator;
import com.dordefen.xcp.services.restapi.model.service.DataType;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.InputStream;

public class ImageParameter extends BaseParameter<String, ImageParameterValidator>
{
    private int preferredWidth;
    private int preferredHeight;
    private InputStream imageStream;

    public ImageParameter()
    {
        super(DataType.Image);

        // Both sizes start at -1 rather than 0 until a caller sets them.
        this.preferredWidth = -1;
        this.preferredHeight = -1;
    }

    public int getPreferredWidth()
    {
        return this.preferredWidth;
    }
    public void setPreferredWidth(int value)
    {
        this.preferredWidth = value;
    }

    public int getPreferredHeight()
    {
        return this.preferredHeight;
    }
    public void setPreferredHeight(int value)
    {
        this.preferredHeight = value;
    }

    /**
     * The file name is stored as the base value, so setValue and setImageFileName change the same
     * field.
     */
    public void setImageFileName(String value)
    {
        super.setValue(value);
    }
    public String getImageFileName()
    {
        return super.getValue();
    }

    /**
     * Jackson leaves this getter out of serialized JSON.
     */
    @JsonIgnore
    public InputStream getImageStream() {
        return this.imageStream;
    }
    public void setImageStream(InputStream value) {
        this.imageStream = value;
    }


    // -------------------------------------------------------------------------------------------------
    // Validator
    // -------------------------------------------------------------------------------------------------
    @Override
    public boolean validate()
    {
        int count = (getValidatorList() != null) ? getValidatorList().size() : 0;
        // Passes with no validators; otherwise each validator's validateImageParameter must return
        // true.
        return   count == 0 || getValidatorList().stream().allMatch(v -> v.validateImageParameter(this));
    }
}
