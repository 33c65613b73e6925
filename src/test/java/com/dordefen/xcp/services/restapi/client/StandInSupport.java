/*
 * Lazily creates one HTTPS server through CardServicesStandIn.start and one CardServicesClient for
 * it, both under the class lock and shared by every test that asks. config points a client at the
 * test certificate files. decrypt first unwraps the AES key with RSA-OAEP and the destination's
 * private key, then decrypts the data with the transformation the caller names.
 */
package com.dordefen.xcp.services.restapi.client;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import standin.CardServicesStandIn;

/**
 * Starts the stand-in server once for the tests, on a free port, and builds clients for it the way
 * a caller does. Also decrypts what MessageEncrypter wrote, with the print destination's private key.
 */
final class StandInSupport {

    /**
     * Created on the first serverUri call and never stopped in this class, so later calls reuse
     * its port.
     */
    private static HttpServer server;
    private static CardServicesClient client;

    private StandInSupport() {
    }

    static synchronized String serverUri() throws Exception {
        if (server == null) {
            // Port 0 lets start take a free port. The synchronized method ensures that concurrent
            // first calls still start only one server.
            server = CardServicesStandIn.start(0);
        }
        return "https://localhost:" + server.getAddress().getPort();
    }

    /**
     * Fills every certificate setting: the CA PEM that trusts the server, and client.p12 for both
     * the authentication and encryption certificates. Both are opened with STORE_PASSWORD.
     */
    static CardServicesClientConfig config(String serverUri, String apiKey) {
        CardServicesClientConfig config = new CardServicesClientConfig();
        config.setServerBaseUri(serverUri);
        config.setApiKey(apiKey);
        config.setCaCertFile("stubs/certs/server.pem");
        config.setAuthCertFile("stubs/certs/client.p12");
        config.setAuthCertPassword(CardServicesStandIn.STORE_PASSWORD);
        config.setEncryptionCertFile("stubs/certs/client.p12");
        config.setEncryptionCertPassword(CardServicesStandIn.STORE_PASSWORD);
        return config;
    }

    /**
     * Every caller gets the same client. serverUri runs first, so the server is started if no test
     * has started it yet.
     */
    static synchronized CardServicesClient client() throws Exception {
        if (client == null) {
            client = new CardServicesClient(config(serverUri(), CardServicesStandIn.apiKey()));
        }
        return client;
    }

    /**
     * Splits encrypted text at the end of its key part ("=="), unwraps the key and decrypts the rest,
     * which for CBC starts with its 16-byte IV.
     */
    static byte[] decrypt(String encryptedText, String aesTransformation) throws Exception {
        // The RSA cipher below is requested from the BC provider by name, so the provider is
        // registered if this JVM does not have it yet.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream stream = new FileInputStream("stubs/certs/destination.p12")) {
            store.load(stream, CardServicesStandIn.STORE_PASSWORD.toCharArray());
        }
        PrivateKey privateKey = (PrivateKey) store.getKey("destination", CardServicesStandIn.STORE_PASSWORD.toCharArray());

        // The split falls just after the first "==". If the text holds none, indexOf gives -1 and
        // split becomes 1, so the key part would be only the first character.
        int split = encryptedText.indexOf("==") + 2;
        Cipher keyCipher = Cipher.getInstance("RSA/NONE/OAEPWithSHA256AndMGF1Padding", "BC");
        keyCipher.init(Cipher.DECRYPT_MODE, privateKey);
        // The ALG2:: marker sits at the front of the key part and is removed before Base64
        // decoding. Text without the marker passes through unchanged.
        String keyText = encryptedText.substring(0, split).replaceFirst("^ALG2::", "");
        byte[] key = keyCipher.doFinal(Base64.getDecoder().decode(keyText));

        byte[] data = Base64.getDecoder().decode(encryptedText.substring(split));
        Cipher dataCipher = Cipher.getInstance(aesTransformation);
        // A transformation without CBC takes no IV, so the whole decoded data goes to the cipher.
        if (!aesTransformation.contains("CBC")) {
            dataCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return dataCipher.doFinal(data);
        }
        // For CBC the first 16 bytes are the IV and only the rest is decrypted. For example, 48
        // decoded bytes give a 16-byte IV and 32 bytes of ciphertext.
        dataCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
        return dataCipher.doFinal(data, 16, data.length - 16);
    }
}
