package com.dordefen.xcp.services.restapi.client;

import com.dordefen.xcp.services.restapi.model.parameters.validators.ValidatorUtils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;

import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.media.multipart.internal.MultiPartWriter;

/**
 * Card Services client for accessing a Card Services API server
 */
public class CardServicesClient {

    public static final int DEFAULT_SERVER_PORT = 18443;

    // The SDK version
    private static String sdkVersion = null;

    /**
     * This is the normalised form built by configureServerUri, not the configured string.
     */
    private String serverBaseUri;

    /**
     * Every API object shares one REST client, and so one TLS context and one API key filter.
     */
    private final DeviceApi deviceApi;
    private final JobApi jobApi;
    private final OrganizationApi organizationApi;
    private final ProductionProfileApi productionProfileApi;

    /**
     * Constructs a new Card Services client based on a Card Services client config
     *
     * @param clientConfig Encapsulates the client settings required to configure the client
     */
    public CardServicesClient(CardServicesClientConfig clientConfig) {

        // The config and the API key are checked before any certificate is read, so a missing key
        // fails first.
        if (clientConfig == null) {
            throw new IllegalArgumentException("Client config parameter is null");
        }

        else if ((clientConfig.getApiKey() == null) || (ValidatorUtils.isBlank(clientConfig.getApiKey()))) {
            throw new CardServicesException("Client ApiKey setting cannot be null or blank");
        }

        // Read the SDK version once from the hfc-client-sdk.properties file
        if (sdkVersion == null) {
            // The version is static and read only when it is still null. Later clients reuse the
            // first value.
            sdkVersion = readSdkVersion();
        }

        // Initialize the Card Services server base URI
        serverBaseUri = configureServerUri(clientConfig.getServerBaseUri());

        // Load the CA certificate for the client TLS trust chain
        TrustManager[] tms = loadClientTrustChain(clientConfig);

        // Load the certificate for client authentication
        KeyManager[] kms = loadClientAuthCert(clientConfig);

        // Load the data encryption certificate
        loadDataEncryptionCert(clientConfig);

        // Initialize SSL context
        SSLContext sslContext = null;
        try {
            // kms presents the client certificate, and tms decides which server certificates are
            // accepted. A null SecureRandom selects the default source.
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(kms, tms, null);
        } catch (Exception ex) {
            throw new CardServicesException("Error initializing client SSL context", ex);
        }

        // Create an object mapper for serializing data objects to JSON
        ObjectMapper mapper = new ObjectMapper()
                .registerModule(new JavaTimeModule())
                .enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // Create a Jackson JSON content provider
        JacksonJaxbJsonProvider provider = new JacksonJaxbJsonProvider();
        // The provider serialises requests and deserialises responses for all APIs. Its mapper
        // handles Java time types, matches enum names in any case, and ignores unknown JSON
        // properties, so fields the server adds do not break decoding.
        provider.setMapper(mapper);

        // Create the REST client for the Card Services API
        Client restClient = ClientBuilder.newBuilder()
                .withConfig(new ClientConfig(provider))
                .register(new ClientApiKeyRequestFilter(clientConfig, sdkVersion))
                .register(MultiPartWriter.class)
                .sslContext(sslContext)
                .build();

        // Initialize the API classes
        deviceApi = new DeviceApi(restClient, serverBaseUri);
        // JobApi also receives deviceApi, so deviceApi must be constructed first.
        jobApi = new JobApi(restClient, serverBaseUri, deviceApi);
        organizationApi = new OrganizationApi(restClient, serverBaseUri);
        productionProfileApi = new ProductionProfileApi(restClient, serverBaseUri);
    }

    private String configureServerUri(String serverBaseUri) {

        // The Card Services API server base URI cannot be null or blank
        if ((serverBaseUri == null) || (ValidatorUtils.isBlank(serverBaseUri))) {
            throw new CardServicesException("ServerBaseUri setting cannot be null or blank");
        }

        // Parse the scheme, host and port number for the configured server base URI
        String scheme;
        String host;
        int port;

        try {
            // A string without "//", such as "host:8443", parses as an opaque URI and is rejected
            // by the scheme or host checks below.
            URI parsedBaseUri = new URI(serverBaseUri);

            scheme = parsedBaseUri.getScheme();
            host = parsedBaseUri.getHost();
            // getPort returns -1 when no port is written.
            port = (parsedBaseUri.getPort() != -1) ? parsedBaseUri.getPort() : DEFAULT_SERVER_PORT;
        }
        catch (Exception ex) {
            throw new CardServicesException("Error parsing ServerBaseUri setting: " + serverBaseUri, ex);
        }

        // Validate the protocol schema
        if ((scheme == null) || (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https"))) {
            throw new CardServicesException("ServerBaseUri protocol must be HTTP or HTTPS: " + serverBaseUri);
        }

        // Validate the server host
        else if (ValidatorUtils.isBlank(host)) {
            throw new CardServicesException("ServerBaseUri does not specify a host name: " + serverBaseUri);
        }

        // Validate the server port
        else if ((port <= 0) || (port > 65535)) {
            // Catches explicit ports outside 1..65535, such as ":0" or ":70000".
            throw new CardServicesException("ServerBaseUri port number is invalid: " + serverBaseUri);
        }

        // Set the card services API address
        return String.format("%s://%s:%d/api/1.0", scheme, host, port);
    }

    /**
     * A non-blank CaCertFile takes precedence over CaCertStream. Only the trust material loaded
     * here is used; the JVM default trust store is not consulted.
     */
    private TrustManager[] loadClientTrustChain(CardServicesClientConfig clientConfig) {

        try {
            InputStream trustCertStream = clientConfig.getCaCertStream();

            // If a file name has been specified for the client CA certificate, then attempt to read
            // the certificate file and read it as a byte array input stream
            if (!ValidatorUtils.isBlank(clientConfig.getCaCertFile())) {
                Path certFilePath = Paths.get(clientConfig.getCaCertFile());
                if (!Files.exists(certFilePath)) {
                    throw new CardServicesException("Client CA certificate file not found: " + clientConfig.getCaCertFile());
                }

                trustCertStream = new ByteArrayInputStream(Files.readAllBytes(certFilePath));
            }

            if (trustCertStream == null) {
                throw new CardServicesException("Client CaCertFile or CaCertStream setting must be configured");
            }

            // Read and collect all certificates in the trust certificate stream
            List<PemObject> pemObjects = new ArrayList<>();

            // Closing the reader also closes the supplied stream. Blocks whose type is not
            // CERTIFICATE are skipped, and input with no certificates yields an empty trust store.
            try (PemReader pemReader = new PemReader(new InputStreamReader(trustCertStream, StandardCharsets.UTF_8))) {

                PemObject pemObject = pemReader.readPemObject();
                while (pemObject != null) {
                    if ("CERTIFICATE".equalsIgnoreCase(pemObject.getType())) {
                        pemObjects.add(pemObject);
                    }

                    pemObject = pemReader.readPemObject();
                }
            }

            // Create the key store for the trust chain certificates and initialize as empty
            KeyStore trustChainStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initialises an empty store. Without it, setCertificateEntry throws on an
            // unloaded store.
            trustChainStore.load(null);

            // Create the certificate factory for converting PEM objects to X.509 certificates
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

            // Parse the list of PEM objects and add all valid certificates to the key store
            int certCount = 1;
            for (PemObject pemObject : pemObjects) {
                try {
                    // Read the certificate from the PEM object content
                    try (InputStream stream = new ByteArrayInputStream(pemObject.getContent())) {
                        // Aliases are cert1, cert2 and so on in input order; they only need to be
                        // unique within this store.
                        trustChainStore.setCertificateEntry("cert" + certCount++, certFactory.generateCertificate(stream));
                    }
                }
                catch (Exception ex) {
                    // One unparsable certificate stops loading entirely; the remaining
                    // certificates are not used.
                    throw new CardServicesException("Error parsing client CA certificate PEM object");
                }
            }

            // Create the trust manager factory used to manage the client trust chain certificates
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustChainStore);

            // Return the trust managers for the key store
            return tmf.getTrustManagers();
        }
        catch (CardServicesException ex) {
            // Rethrown as is so the specific messages above are not wrapped in the generic one
            // below.
            throw ex;
        }
        catch (Exception ex) {
            throw new CardServicesException("Error loading client CA certificate chain", ex);
        }
    }

    /**
     * A non-blank AuthCertFile takes precedence over AuthCertStream. The store must be PKCS12.
     */
    private KeyManager[] loadClientAuthCert(CardServicesClientConfig clientConfig) {

        if (ValidatorUtils.isBlank(clientConfig.getAuthCertPassword())) {
            throw new CardServicesException("Client AuthCertPassword setting must be configured");
        }

        try {
            InputStream authCertStream = clientConfig.getAuthCertStream();

            // If a file name has been specified for the client authentication certificate, then attempt to
            // read the certificate file and read it as a byte array input stream
            if (!ValidatorUtils.isBlank(clientConfig.getAuthCertFile())) {
                Path certFilePath = Paths.get(clientConfig.getAuthCertFile());
                if (!Files.exists(certFilePath)) {
                    throw new CardServicesException("Client authentication cert file not found: " + clientConfig.getAuthCertFile());
                }

                authCertStream = new ByteArrayInputStream(Files.readAllBytes(certFilePath));
            }

            if (authCertStream == null) {
                throw new CardServicesException("Client AuthCertFile or AuthCertStream setting must be configured");
            }

            // Load the client authentication certificate from the stream
            KeyStore clientAuthCertStore;
            // The supplied stream is closed after loading, whether it came from the config or from
            // the file.
            try (InputStream stream = authCertStream) {
                clientAuthCertStore = KeyStore.getInstance("PKCS12");
                clientAuthCertStore.load(stream, clientConfig.getAuthCertPassword().toCharArray());
            }

            // Create the key manager factory used to manage the client authentication certificate
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The same password unlocks both the PKCS12 store and the private key inside it.
            keyManagerFactory.init(clientAuthCertStore, clientConfig.getAuthCertPassword().toCharArray());

            // Return the key managers for the client authentication certificate
            return keyManagerFactory.getKeyManagers();
        }
        catch (CardServicesException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw new CardServicesException("Error loading client authentication certificate", ex);
        }
    }

    /**
     * Same precedence and PKCS12 format as the authentication certificate. The constructor ignores
     * the returned store, so this call only decides whether construction fails.
     */
    private KeyStore loadDataEncryptionCert(CardServicesClientConfig clientConfig) {

        if (ValidatorUtils.isBlank(clientConfig.getEncryptionCertPassword())) {
            throw new CardServicesException("Client EncryptionCertPassword setting must be configured");
        }

        try {
            InputStream encryptionCertStream = clientConfig.getEncryptionCertStream();

            // If a file name has been specified for the data encryption certificate, then attempt to read
            // the certificate file and read it as a byte array input stream
            if (!ValidatorUtils.isBlank(clientConfig.getEncryptionCertFile())) {
                Path certFilePath = Paths.get(clientConfig.getEncryptionCertFile());
                if (!Files.exists(certFilePath)) {
                    throw new CardServicesException("Client data encryption cert file not found: " + clientConfig.getEncryptionCertFile());
                }

                encryptionCertStream = new ByteArrayInputStream(Files.readAllBytes(certFilePath));
            }

            if (encryptionCertStream == null) {
                throw new CardServicesException("Client EncryptionCertFile or EncryptionCertStream setting must be configured");
            }

            // Load the data encryption certificate from the stream
            KeyStore encryptionCertStore;
            try (InputStream stream = encryptionCertStream) {
                encryptionCertStore = KeyStore.getInstance("PKCS12");
                encryptionCertStore.load(stream, clientConfig.getEncryptionCertPassword().toCharArray());
            }

            // Return the certificate key store
            return encryptionCertStore;
        }
        catch (CardServicesException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw new CardServicesException("Error loading data encryption certificate", ex);
        }
    }

    // Get the hfc-client-sdk version from a property in the hfc-client-sdk.properties file. A value starting
    // with "@" is an unreplaced placeholder and is treated as missing
    private String readSdkVersion() {

        // Read the SDK version from a property in the hfc-client-sdk.properties file
        String sdkVersion = null;
        try {
            String sdkPropertiesPath = "/com/dordefen/xcp/services/restapi/client/hfc-client-sdk.properties";
            // A missing resource leaves sdkVersion null, and the default below is returned.
            InputStream stream = this.getClass().getResourceAsStream(sdkPropertiesPath);
            if (stream != null) {

                Properties sdkProperties = new Properties();
                try (stream) {
                    sdkProperties.load(stream);
                }

                // A missing property yields null, which is replaced by "0.0.0" below.
                sdkVersion = sdkProperties.getProperty("hfc.sdk.version", null);
            }
        }
        catch (Exception ex) {
            sdkVersion = null;
        }

        // Return a default SDK version if no usable value was read from the properties file
        return ((sdkVersion == null) || (sdkVersion.startsWith("@"))) ? "0.0.0" : sdkVersion;
    }

    /**
     * Gets the Card Services server base URI
     *
     * @return The Card Services server base URI
     */
    public String getServerBaseUri() {
        return serverBaseUri;
    }

    /**
     * Gets the Device API used to access device capabilities provided by the Card Services API
     *
     * @return The Device API
     */
    public DeviceApi getDeviceApi() {
        return deviceApi;
    }

    /**
     * Gets the Job API used to manage jobs for a Card Services API
     *
     * @return The Job API
     */
    public JobApi getJobApi() {
        return jobApi;
    }

    /**
     * Gets the Organization API used to access organization resources provided by the Card Services API
     *
     * @return The Organization API
     */
    public OrganizationApi getOrganizationApi() {
        return organizationApi;
    }

    /**
     * Gets the Production Profile API used to access Card Services production profile resources
     *
     * @return The Production Profile API
     */
    public ProductionProfileApi getProductionProfileApi() {
        return productionProfileApi;
    }

    /**
     * Gets the SDK version
     *
     * @return The SDK version
     */
    public static String getSdkVersion() {
        // Null until the first CardServicesClient has been constructed.
        return sdkVersion;
    }
}
