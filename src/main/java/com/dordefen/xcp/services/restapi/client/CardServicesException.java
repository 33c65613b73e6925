package com.dordefen.xcp.services.restapi.client;

/**
 * Exception class for Card Services client exceptions
 */
public class CardServicesException extends RuntimeException {

    /**
     * Constructs a new CardServicesException
     *
     * @param message Error message
     */
    public CardServicesException(String message) {
        // Unchecked, so API methods can throw it without declaring it. It covers configuration,
        // TLS setup and response decoding failures.
        super(message);
    }

    /**
     * Constructs a new CardServicesException
     *
     * @param message Error message
     * @param cause Internal exception for the error condition
     */
    public CardServicesException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new CardServicesException
     *
     * @param cause Internal exception for the error condition
     */
    public CardServicesException(Throwable cause) {
        super(cause);
    }
}
