/*
 * Checks that the CardServicesClient constructor refuses bad settings. A null config throws
 * IllegalArgumentException. A blank API key, a malformed or out-of-range server URI, or missing CA
 * certificate settings each throw CardServicesException, and the message names the setting at
 * fault.
 */
package com.dordefen.xcp.services.restapi.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CardServicesClientSettingsTest {

    private static CardServicesClientConfig config(String apiKey, String serverBaseUri) {
        CardServicesClientConfig config = new CardServicesClientConfig();
        config.setApiKey(apiKey);
        config.setServerBaseUri(serverBaseUri);
        return config;
    }

    /**
     * Returns the message of the CardServicesException the constructor throws, so each case can
     * check which setting the text names. assertThrows fails the test if nothing is thrown or
     * another type is thrown.
     */
    private static String refusal(CardServicesClientConfig config) {
        return assertThrows(CardServicesException.class, () -> new CardServicesClient(config)).getMessage();
    }

    @Test
    void refusesMissingConfigAndBlankApiKey() {
        assertThrows(IllegalArgumentException.class, () -> new CardServicesClient(null));
        assertTrue(refusal(config(null, "https://localhost")).contains("ApiKey"));
        assertTrue(refusal(config("  ", "https://localhost")).contains("ApiKey"));
    }

    @Test
    void refusesBadServerBaseUri() {
        assertTrue(refusal(config("key", " ")).contains("cannot be null or blank"));
        assertTrue(refusal(config("key", "ftp://localhost")).contains("protocol"));
        assertTrue(refusal(config("key", "localhost:8443")).contains("protocol"));
        // Three slashes give a URI whose protocol is https but whose host is empty, so this
        // refusal names the host rather than the protocol.
        assertTrue(refusal(config("key", "https:///api")).contains("host"));
        // A port of 70000 and a port of 0 are both refused.
        assertTrue(refusal(config("key", "https://localhost:70000")).contains("port"));
        assertTrue(refusal(config("key", "https://localhost:0")).contains("port"));
    }

    @Test
    void refusesMissingOrNonexistentCertificates() {
        CardServicesClientConfig config = config("key", "https://localhost");
        // With neither CA setting given, the message asks for one of them. Once a file path is
        // set, the next attempt reports instead that the file does not exist.
        assertTrue(refusal(config).contains("CaCertFile or CaCertStream"));
        config.setCaCertFile("no/such/ca.pem");
        assertTrue(refusal(config).contains("not found"));
    }
}
