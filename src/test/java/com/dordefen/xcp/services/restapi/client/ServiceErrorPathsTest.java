/*
 * Runs CardServicesClient against a local plain-HTTP server that picks its answer from the last
 * path segment. This checks how failed, bodiless and undecodable responses become exceptions. A
 * second test checks that MessageEncrypter marks its output for ALG2 and encrypts the data with
 * AES in CBC mode. StandInSupport.decrypt must be able to reverse that data with the destination's
 * private key.
 */
package com.dordefen.xcp.services.restapi.client;

import static org.junit.jupiter.api.Assertions.*;

import com.dordefen.xcp.services.restapi.model.ProductionProfileConfig;
import com.dordefen.xcp.services.restapi.model.PublicKeyCertificate;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class ServiceErrorPathsTest {

    /** Answers a path ending in {case} with the status and body that the case names, over plain HTTP. */
    private static HttpServer answeringServer() throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back with
        // getAddress().getPort() when it builds the client URI.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api/1.0/", exchange -> {
            // Reads and discards any request body, such as the form data of the POST, before the
            // answer is written.
            exchange.getRequestBody().readAllBytes();
            // Keeps only the text after the last slash, so getDevice("error-body") yields
            // error-body. Any segment matching no case gets status 200 with the failed-status
            // body.
            String answer = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
            // error-body gives 404, no-body gives 503, and everything else gives 200. The failure
            // therefore has to be found in the body even when the status says success.
            int status = answer.equals("error-body") ? 404 : answer.equals("no-body") ? 503 : 200;
            String body = answer.equals("bad-body") ? "{\"status\": not json"
                    : "{\"status\":\"failed\",\"error\":{\"code\":\"E42\",\"message\":\"Device is offline\"}}";
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            if (answer.equals("no-body")) {
                // A length of -1 makes HttpServer send no body, so the client sees only the 503
                // status and its headers.
                exchange.sendResponseHeaders(status, -1);
            } else {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    void failedAnswersBecomeApiExceptionsAndUndecodableOnesDoNot() throws Exception {
        HttpServer server = answeringServer();
        try {
            CardServicesClient client = new CardServicesClient(StandInSupport.config(
                    "http://localhost:" + server.getAddress().getPort(), "key"));
            DeviceApi devices = client.getDeviceApi();

            // Single, list and POST requests all keep the server's error, whether sent with a 404 or a 200
            for (Executable request : List.<Executable>of(() -> devices.getDevice("error-body"), () -> devices.getDevice("failed-status"),
                    devices::getDevices,
                    () -> client.getProductionProfileApi().configureProductionProfile(new ProductionProfileConfig("p", List.of())))) {
                // For each request the client reads the error object from the JSON body. The code
                // and message therefore come from that body, not from the HTTP status.
                CardServicesApiException ex = assertThrows(CardServicesApiException.class, request);
                assertEquals("E42", ex.getCode());
                assertEquals("Device is offline", ex.getMessage());
            }

            // With no body to read, the code falls back to the status number. The message joins
            // the operation name with the status's reason phrase.
            CardServicesApiException noBody = assertThrows(CardServicesApiException.class, () -> devices.getDevice("no-body"));
            assertEquals("503", noBody.getCode());
            assertEquals("Error getting device - Service Unavailable", noBody.getMessage());

            // A body that is not JSON raises the base CardServicesException rather than the API
            // subtype, with a fixed deserialization message.
            CardServicesException badBody = assertThrows(CardServicesException.class, () -> devices.getDevice("bad-body"));
            assertFalse(badBody instanceof CardServicesApiException);
            assertEquals("Error getting device - Response deserialization failed", badBody.getMessage());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void alg2EncryptionMarksTheKeyAndUsesCbc() throws Exception {
        PublicKeyCertificate certificate = new PublicKeyCertificate();
        // destination.pem is the certificate for the private key that decrypt loads from
        // destination.p12. With both ALG1 and ALG2 offered, the prefix shows that ALG2 was chosen.
        certificate.setCertificate(Files.readString(Paths.get("stubs/certs/destination.pem")));
        certificate.setAlgorithms(List.of("ALG1", "ALG2"));
        String message = "<requestParams><requestParam name=\"FullName\" value=\"Ann\"/></requestParams>";

        String encrypted = new MessageEncrypter(certificate).encryptText(message);
        assertTrue(encrypted.startsWith("ALG2::"));

        assertEquals(message, new String(StandInSupport.decrypt(encrypted, "AES/CBC/PKCS5Padding"), StandardCharsets.UTF_8));
    }
}
