package com.dordefen.xcp.services.restapi.client;

import java.io.InputStream;

/**
 * Card Services client configuration settings
 */
public class CardServicesClientConfig {

    /**
     * Holds settings only. Validation and loading happen in the CardServicesClient constructor.
     * For each certificate, a non-blank file setting takes precedence over the matching stream.
     */
    private String authCertFile;
    /**
     * Stream settings are read and closed when a client is built, so a second client built from
     * this config needs fresh streams.
     */
    private InputStream authCertStream;
    /**
     * Must be non-blank. It unlocks both the PKCS12 store and the private key it contains.
     */
    private String authCertPassword;
    private String encryptionCertFile;
    private InputStream encryptionCertStream;
    /**
     * Must be non-blank. It unlocks the PKCS12 encryption store.
     */
    private String encryptionCertPassword;
    /**
     * PEM text read as UTF-8. Only CERTIFICATE blocks are used, and each one becomes a trusted
     * certificate.
     */
    private String caCertFile;
    private InputStream caCertStream;
    /**
     * Must be non-null and non-blank when the client is constructed.
     */
    private String apiKey;
    /**
     * Only the scheme, host and port are kept; the scheme must be http or https, and the port
     * defaults to 18443.
     */
    private String serverBaseUri;

  /**
     * Gets the file containing the certificate used for client authentication
     *
     * @return The file containing the certificate used for client authentication
     */
    public String getAuthCertFile() {
        return this.authCertFile;
    }

    /**
     * Sets the file containing the certificate used for client authentication
     *
     * @param authCertFile The file containing the certificate used for client authentication
     */
    public void setAuthCertFile(String authCertFile) {
        this.authCertFile = authCertFile;
    }

    /**
     * Gets the stream containing the certificate used for client authentication
     *
     * @return The stream containing the certificate used for client authentication
     */
    public InputStream getAuthCertStream() {
        return this.authCertStream;
    }

    /**
     * Sets the stream containing the certificate used for client authentication
     *
     * @param authCertStream The stream containing the certificate used for client authentication
     */
    public void setAuthCertStream(InputStream authCertStream) {
        this.authCertStream = authCertStream;
    }

    /**
     * Gets the password for the certificate used for client authentication
     *
     * @return The password for the certificate used for client authentication
     */
    public String getAuthCertPassword() {
        return this.authCertPassword;
    }

    /**
     * Sets the password for the certificate used for client authentication
     *
     * @param authCertPassword The password for the certificate used for client authentication
     */
    public void setAuthCertPassword(String authCertPassword) {
        this.authCertPassword = authCertPassword;
    }

  /**
     * Gets the file containing the certificate used for encryption of sensitive data
     *
     * @return The file containing the certificate used for encryption of sensitive data
     */
    public String getEncryptionCertFile() {
        return this.encryptionCertFile;
    }

    /**
     * Sets the file containing the certificate used for encryption of sensitive data
     *
     * @param encryptionCertFile The file containing the certificate used for encryption of sensitive data
     */
    public void setEncryptionCertFile(String encryptionCertFile) {
        this.encryptionCertFile = encryptionCertFile;
    }

  /**
     * Gets the stream containing the certificate used for encryption of sensitive data
     *
     * @return The stream containing the certificate used for encryption of sensitive data
     */
    public InputStream getEncryptionCertStream() {
        return this.encryptionCertStream;
    }

    /**
     * Sets the stream containing the certificate used for encryption of sensitive data
     *
     * @param encryptionCertStream The stream containing the certificate used for encryption of sensitive data
     */
    public void setEncryptionCertStream(InputStream encryptionCertStream) {
        this.encryptionCertStream = encryptionCertStream;
    }

    /**
     * Gets the password for the certificate used for encryption of sensitive data
     *
     * @return The password for the certificate used for encryption of sensitive data
     */
    public String getEncryptionCertPassword() {
        return this.encryptionCertPassword;
    }

    /**
     * Sets the password for the certificate used for encryption of sensitive data
     *
     * @param encryptionCertPassword The password for the certificate used for encryption of sensitive data
     */
    public void setEncryptionCertPassword(String encryptionCertPassword) {
        this.encryptionCertPassword = encryptionCertPassword;
    }

    /**
     * Get the file containing a chain of CA certificates used in establishing trust between client and server
     *
     * @return The file containing a chain of CA certificates used in establishing trust between client and server
     */
    public String getCaCertFile() {
        return this.caCertFile;
    }

    /**
     * Sets the file containing a chain of CA certificates used in establishing trust between client and server
     *
     * @param caCertFile The file containing a chain of CA certificates used in establishing trust between client and server
     */
    public void setCaCertFile(String caCertFile) {
        this.caCertFile = caCertFile;
    }

    /**
     * Gets the stream containing a chain of CA certificates used in establishing trust between client and server
     *
     * @return The stream containing a chain of CA certificates used in establishing trust between client and server
     */
    public InputStream getCaCertStream() {
        return this.caCertStream;
    }

    /**
     * Sets the stream containing a chain of CA certificates used in establishing trust between client and server
     *
     * @param caCertStream The stream containing a chain of CA certificates used in establishing trust between client and server
     */
    public void setCaCertStream(InputStream caCertStream) {
        this.caCertStream = caCertStream;
    }

    /**
     * Gets the API key used to authenticate to the Card Services server
     *
     * @return The API key used to authenticate to the Card Services server
     */
    public String getApiKey() {
        // The request filter reads this on every request rather than copying it at construction.
        return this.apiKey;
    }

    /**
     * Sets the API key used to authenticate to the Card Services server
     *
     * @param apiKey The API key used to authenticate to the Card Services server
     */
    public void setApiKey(String apiKey) {
        // Changing the key on a config already given to a client changes the header on that
        // client's later requests.
        this.apiKey = apiKey;
    }

    /**
     * Gets the base URI of the Card Services server
     *
     * @return The base URI of the Card Services server
     */
    public String getServerBaseUri() {
        return this.serverBaseUri;
    }

    /**
     * Sets the base URI of the Card Services server
     *
     * @param serverBaseUri The base URI of the Card Services server
     */
    public void setServerBaseUri(String serverBaseUri) {
        this.serverBaseUri = serverBaseUri;
    }
}
