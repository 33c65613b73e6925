/*
 * Encrypts messages for the holder of one X.509 certificate using a hybrid scheme. The constructor
 * reads the certificate's public key, generates one random 256-bit AES key, wraps that key with
 * RSA-OAEP, and prepares a single AES cipher that every later encryptData or encryptText call
 * reuses. Each result is the wrapped-key text followed by Base64 of the AES output. An "ALG2"
 * entry in the certificate's algorithms adds a prefix to the key text and switches AES from ECB to
 * CBC.
 */
package com.dordefen.xcp.services.restapi.client;

import com.dordefen.xcp.services.restapi.model.PublicKeyCertificate;
import com.dordefen.xcp.services.restapi.model.parameters.validators.ValidatorUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

class MessageEncrypter {

    private String encryptedKey;
    private Cipher encryptionCipher;

    MessageEncrypter(PublicKeyCertificate destinationCert) {
        // The key-wrapping cipher below asks for the provider by the name "BC", so BouncyCastle
        // must be registered first; it is added only once per JVM.
        if (Security.getProvider("BC") == null)
            Security.addProvider(new BouncyCastleProvider());

        // A null, blank or unparsable certificate throws CardServicesException here, before any
        // key is generated.
        PublicKey  publicKey = parseCertificate(destinationCert);

        // Generate AES key
        SecretKey encryptionKey;

        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(256);
            encryptionKey = keyGenerator.generateKey();
        } catch (Exception ex) {
            throw new CardServicesException("Error generating data encryption key", ex);
        }

        // Encrypt AES Key
        Cipher keyEncryptionCipher;

        try {
            keyEncryptionCipher = Cipher.getInstance("RSA/NONE/OAEPWithSHA256AndMGF1Padding", "BC");
            keyEncryptionCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        } catch (Exception ex) {
            throw new CardServicesException("Error initializing key encryption cipher", ex);
        }

        // A null algorithms list counts as not ALG2, which means ECB and no "ALG2::" prefix.
        boolean useAlg2 = destinationCert.getAlgorithms() != null && destinationCert.getAlgorithms().contains("ALG2");

        try {
            var encryptionKeyEnc = keyEncryptionCipher.doFinal(encryptionKey.getEncoded());
            encryptedKey = Base64.getEncoder().encodeToString(encryptionKeyEnc);

            if (useAlg2) {
                encryptedKey = "ALG2::" + encryptedKey;
            }

            // Makes the key text end in exactly "==". A 2048-bit RSA key wraps to 256 bytes, whose
            // Base64 already ends in "==" and is kept. A 3072-bit key gives 384 bytes, which
            // encode with no padding, so "==" is appended. Base64 has no other "=", so the first
            // "==" in a result marks where the key text ends.
            if (!encryptedKey.endsWith("=="))
                encryptedKey += encryptedKey.endsWith("=") ? "=" : "==";

        } catch (Exception ex) {
            throw new CardServicesException("Error encrypting message encryption key", ex);
        }

        // Initialize encryption cipher
        try {
            // No IV is passed to init, so for CBC the provider picks a random one, which withIv
            // reads back later. ECB uses no IV.
            String transformation = useAlg2 ? "AES/CBC/PKCS5Padding" : "AES/ECB/PKCS5Padding";
            encryptionCipher = Cipher.getInstance(transformation);
            encryptionCipher.init(Cipher.ENCRYPT_MODE, encryptionKey);

        } catch (Exception ex) {
            throw new CardServicesException("Error initializing key encryption cipher", ex);
        }
    }

    private PublicKey parseCertificate (PublicKeyCertificate destinationCert) {
        if (destinationCert == null)
            throw new CardServicesException("Destination certificate parameter is null");

        if (destinationCert.getCertificate() == null || ValidatorUtils.isBlank(destinationCert.getCertificate()))
            throw new CardServicesException("Destination certificate is null or empty");

        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream certStream = new ByteArrayInputStream(destinationCert.getCertificate().getBytes(StandardCharsets.UTF_8));
            X509Certificate certificate = (X509Certificate)certificateFactory.generateCertificate(certStream);
            return certificate.getPublicKey();

        } catch (Exception ex) {
            throw new CardServicesException("Error parsing destination certificate");
        }
    }

    // With CBC the IV leads the encrypted data, so the receiver can decrypt the first block; ECB has no IV
    private byte[] withIv(byte[] encryptedData) {
        byte[] iv = encryptionCipher.getIV();
        if (iv == null)
            return encryptedData;

        // Example: a 16-byte IV and 32 ciphertext bytes give a 48-byte array, with the ciphertext
        // starting at index 16.
        byte[] ivAndData = Arrays.copyOf(iv, iv.length + encryptedData.length);
        System.arraycopy(encryptedData, 0, ivAndData, iv.length, encryptedData.length);
        return ivAndData;
    }

    /**
     * doFinal returns the shared cipher to its initialized state, so one instance can encrypt many
     * messages. All calls share the same Cipher object and the same key text, so calls on one
     * instance must not overlap.
     */
    public String encryptData(byte[] data) {
        if (data == null)
            throw new IllegalArgumentException("Encryption data parameter is null");

        try {
            byte[] encryptedData = withIv(encryptionCipher.doFinal(data));
            String encryptedDataText = Base64.getEncoder().encodeToString(encryptedData);
            return encryptedKey + encryptedDataText;

        } catch (Exception ex) {
            throw new CardServicesException("Error encrypting message data", ex);
        }
    }

    /**
     * Works like encryptData, but first encodes the text as UTF-8. A null text throws
     * IllegalArgumentException rather than CardServicesException.
     */
    public String encryptText(String messageText) {
        if (messageText == null)
            throw new IllegalArgumentException("Message text parameter is null");

        try {
            byte[] encryptedData = withIv(encryptionCipher.doFinal(messageText.getBytes(StandardCharsets.UTF_8)));
            String encryptedDataText = Base64.getEncoder().encodeToString(encryptedData);
            return encryptedKey + encryptedDataText;

        } catch (Exception ex) {
            throw new CardServicesException("Error encrypting message text", ex);
        }
    }
}
