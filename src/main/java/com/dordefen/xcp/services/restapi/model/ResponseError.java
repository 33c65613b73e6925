/*
 * Error body of an API response: a code, a message, and a list of details, each with a domain, a
 * reason and a message.
 */
package com.dordefen.xcp.services.restapi.model;

import java.util.ArrayList;
import java.util.List;

public class ResponseError {

    private String code;
    private String message;
    private List<ResponseErrorDetail> errors;

    /**
     * Leaves errors null for deserializers to fill; addError creates the list on first use.
     */
    public ResponseError() {
        // default constructor
    }

    public ResponseError(String code, String message) {
        this.code = code;
        this.message = message;
        errors = new ArrayList<>();
    }

    public void addError(String domain, String reason, String message) {
        if (errors == null)
            errors = new ArrayList<>();
        errors.add(new ResponseErrorDetail(domain, reason, message));
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ResponseErrorDetail> getErrors() {
        return errors;
    }

    public void setErrors(List<ResponseErrorDetail> errors) {
        this.errors = errors;
    }
}
