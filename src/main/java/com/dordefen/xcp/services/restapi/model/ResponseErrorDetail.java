/*
 * Holds one error detail from the server: a domain, a reason and a message, all plain strings. The
 * no-argument constructor leaves all three null for the setters to fill in, while the
 * three-argument constructor sets them all at once.
 */
package com.dordefen.xcp.services.restapi.model;

public class ResponseErrorDetail {

    private String domain;
    private String reason;
    private String message;

    public ResponseErrorDetail() {
        // default constructor
    }

    public ResponseErrorDetail(String domain, String reason, String message) {
        this.domain = domain;
        this.reason = reason;
        this.message = message;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
