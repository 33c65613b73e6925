/*
 * Wraps a response body in an envelope with a status, a payload of type T and an error, each set
 * separately; nothing here ties the presence of an error to the status.
 */
package com.dordefen.xcp.services.restapi.model;

public class ResponseWrapper<T> {

    private ResponseStatus status;
    private T data;
    private ResponseError error;

    public ResponseStatus getStatus() {
        return status;
    }

    public void setStatus(ResponseStatus status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ResponseError getError() {
        return error;
    }

    public void setError(ResponseError error) {
        this.error = error;
    }
}
