package com.dordefen.xcp.services.restapi.client;

/**
 * Exception class for errors reported by the Card Services API server
 */
public class CardServicesApiException extends CardServicesException {

    private final String code;

    /**
     * Constructs a new CardServicesApiException
     *
     * @param code Error code reported by the server, or the HTTP status code
     * @param message Error message
     */
    public CardServicesApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Gets the error code reported by the server, or the HTTP status code
     *
     * @return The error code
     */
    public String getCode() {
        return code;
    }
}
