/*
 * STAND-IN: a small stand-in for the Card Services API server, which drives card printers and is
 * not part of this project. It lets every call of the client library run on this machine, for the
 * tests and the README's example: HTTPS on localhost with a client certificate and an API key, its
 * data read from stubs/data.json at start, and submitted production requests recorded in memory.
 * It prints nothing on a card.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.Response;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.media.multipart.FormDataParam;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.ServerProperties;
import org.w3c.dom.Document;

@Path("/")
@Produces({ "application/cardservices.api.v1.2+json", "application/cardservices.api.v1.3+json", "application/json" })
public class CardServicesStandIn {

    public static final String API_KEY_HEADER = "HFC-Client-Api-Key";
    public static final String DEFAULT_API_KEY = "stand-in-api-key";
    public static final String STORE_PASSWORD = "stand-in";
    public static final java.nio.file.Path STUBS_DIR = Paths.get("stubs");

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** The entries of each production request archive received, by job id, kept for the tests to read. */
    public static final Map<String, Map<String, byte[]>> RECEIVED_ARCHIVES = new ConcurrentHashMap<>();

    private static JsonNode data;
    private static final List<ObjectNode> JOBS = new ArrayList<>();

    /** The API key the stand-in accepts: system property stub.apiKey, else STUB_API_KEY, else the default. */
    public static String apiKey() {
        String key = System.getProperty("stub.apiKey", System.getenv("STUB_API_KEY"));
        return (key != null && !key.isBlank()) ? key : DEFAULT_API_KEY;
    }

    public static void main(String[] args) throws Exception {
        int port = (args.length > 0) ? Integer.parseInt(args[0]) : 18443;
        HttpServer server = start(port);
        System.out.println("Card Services stand-in listening on https://localhost:" + server.getAddress().getPort()
                + "/api/1.0 (API key setting: stub.apiKey / STUB_API_KEY)");
        Thread.currentThread().join();
    }

    /** Starts the stand-in on localhost; port 0 takes a free port. */
    public static synchronized HttpServer start(int port) throws Exception {
        data = MAPPER.readTree(STUBS_DIR.resolve("data.json").toFile());
        JOBS.clear();
        data.get("jobs").forEach(job -> JOBS.add((ObjectNode) job.deepCopy()));

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(loadStore("server.p12"), STORE_PASSWORD.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(loadStore("client.p12"));
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        ResourceConfig config = new ResourceConfig(CardServicesStandIn.class, ApiKeyFilter.class, MultiPartFeature.class)
                .register(new JacksonJaxbJsonProvider())
                .property(ServerProperties.WADL_FEATURE_DISABLE, true);
        HttpServer server = JdkHttpServerFactory.createHttpServer(
                URI.create("https://localhost:" + port + "/api/1.0"), config, sslContext, false);
        ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(sslContext) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters sslParams = getSSLContext().getDefaultSSLParameters();
                sslParams.setNeedClientAuth(true);
                params.setSSLParameters(sslParams);
            }
        });
        server.start();
        return server;
    }

    private static KeyStore loadStore(String fileName) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream stream = new FileInputStream(STUBS_DIR.resolve("certs").resolve(fileName).toFile())) {
            store.load(stream, STORE_PASSWORD.toCharArray());
        }
        return store;
    }

    /** Refuses a request whose API key header is missing or wrong. */
    public static class ApiKeyFilter implements ContainerRequestFilter {
        @Override
        public void filter(ContainerRequestContext request) {
            if (!apiKey().equals(request.getHeaderString(API_KEY_HEADER))) {
                request.abortWith(failed(Response.Status.UNAUTHORIZED, "Unauthorized", "Missing or invalid API key"));
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Answers in the {status, data, error} wrapper
    // ---------------------------------------------------------------------------------------------

    private static Response ok(JsonNode value) {
        ObjectNode wrapper = MAPPER.createObjectNode().put("status", "success");
        wrapper.set("data", value);
        return Response.ok(wrapper).build();
    }

    private static Response failed(Response.Status status, String code, String message) {
        ObjectNode wrapper = MAPPER.createObjectNode().put("status", "failed");
        wrapper.putObject("error").put("code", code).put("message", message);
        return Response.status(status).entity(wrapper).build();
    }

    private static WebApplicationException notFound(String what, String id) {
        return new WebApplicationException(failed(Response.Status.NOT_FOUND, "NotFound", what + " not found: " + id));
    }

    /** The items of a data collection whose field equals the value, or all of them for a null value. */
    private static ArrayNode where(Iterable<? extends JsonNode> items, String field, String value) {
        ArrayNode result = MAPPER.createArrayNode();
        for (JsonNode item : items) {
            if (value == null || value.equals(item.path(field).asText(null))) {
                result.add(item);
            }
        }
        return result;
    }

    private static JsonNode one(Iterable<? extends JsonNode> items, String field, String id, String what) {
        ArrayNode found = where(items, field, id);
        if (found.isEmpty()) {
            throw notFound(what, id);
        }
        return found.get(0);
    }

    // ---------------------------------------------------------------------------------------------
    // Devices and print destinations
    // ---------------------------------------------------------------------------------------------

    @GET @Path("devices")
    public Response devices(@MatrixParam("orgId") String orgId) {
        return ok(where(data.get("devices"), "organizationId", orgId));
    }

    @GET @Path("devices/{id}")
    public Response device(@PathParam("id") String id) {
        return ok(one(data.get("devices"), "deviceUniqueId", id, "Device"));
    }

    @GET @Path("devices/print_destinations")
    public Response printDestinations(@MatrixParam("orgId") String orgId) {
        return ok(where(data.get("printDestinations"), "organizationId", orgId));
    }

    @GET @Path("security/destinations/{id}/cert/encryption")
    public Response destinationCertificate(@PathParam("id") String id) throws Exception {
        one(data.get("printDestinations"), "destinationId", id, "Print destination");
        ObjectNode cert = MAPPER.createObjectNode()
                .put("certificate", Files.readString(STUBS_DIR.resolve("certs").resolve("destination.pem")));
        cert.set("algorithms", data.get("encryptionAlgorithms"));
        return ok(cert);
    }

    // ---------------------------------------------------------------------------------------------
    // Organizations, organizational units and locations
    // ---------------------------------------------------------------------------------------------

    @GET @Path("organizations")
    public Response organizations() {
        return ok(data.get("organizations"));
    }

    @GET @Path("organizations/{id}")
    public Response organization(@PathParam("id") String id) {
        return ok(one(data.get("organizations"), "organizationId", id, "Organization"));
    }

    @GET @Path("organizations/{id}/organizationalunits")
    public Response organizationalUnits(@PathParam("id") String id) {
        one(data.get("organizations"), "organizationId", id, "Organization");
        return ok(where(data.get("organizationalUnits"), "organizationId", id));
    }

    @GET @Path("organizations/organizationalunits/{id}")
    public Response organizationalUnit(@PathParam("id") String id) {
        return ok(one(data.get("organizationalUnits"), "organizationUnitId", id, "Organizational unit"));
    }

    @GET @Path("organizations/{id}/locations")
    public Response organizationLocations(@PathParam("id") String id) {
        one(data.get("organizations"), "organizationId", id, "Organization");
        return ok(where(data.get("locations"), "organizationId", id));
    }

    @GET @Path("organizations/organizationalunits/{id}/locations")
    public Response unitLocations(@PathParam("id") String id) {
        one(data.get("organizationalUnits"), "organizationUnitId", id, "Organizational unit");
        return ok(where(data.get("locations"), "organizationUnitId", id));
    }

    @GET @Path("organizations/organizationalunits/locations/{id}")
    public Response location(@PathParam("id") String id) {
        return ok(one(data.get("locations"), "locationUniqueId", id, "Location"));
    }

    // ---------------------------------------------------------------------------------------------
    // Production profiles
    // ---------------------------------------------------------------------------------------------

    @GET @Path("production_profiles")
    public Response profiles(@MatrixParam("orgId") String orgId) {
        return ok(where(data.get("productionProfiles"), "organizationId", orgId));
    }

    @GET @Path("production_profiles/{id}")
    public Response profile(@PathParam("id") String id) {
        return ok(one(data.get("productionProfiles"), "profileId", id, "Production profile"));
    }

    @GET @Path("production_profiles/params/{id}")
    public Response profileParameters(@PathParam("id") String id) {
        one(data.get("productionProfiles"), "profileId", id, "Production profile");
        return ok(data.get("profileParameters").path(id));
    }

    @POST @Path("production_profiles/configure")
    public Response configure(@FormDataParam("profileId") String profileId, @FormDataParam("config") String config) throws Exception {
        one(data.get("productionProfiles"), "profileId", profileId, "Production profile");
        ObjectNode template = data.get("templates").get(profileId).deepCopy();
        template.set("profileParameters", MAPPER.readTree(config));
        return ok(template);
    }

    // ---------------------------------------------------------------------------------------------
    // Jobs
    // ---------------------------------------------------------------------------------------------

    @GET @Path("jobs/uniqueId")
    public Response jobUniqueId() {
        return ok(MAPPER.getNodeFactory().textNode(UUID.randomUUID().toString()));
    }

    /** Reads the production request archive, records a job for it and answers the job id as the plain body. */
    @POST @Path("jobs/submit")
    public Response submit(@FormDataParam("requestData") InputStream requestData) throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream archive = new ZipInputStream(requestData)) {
            for (ZipEntry entry = archive.getNextEntry(); entry != null; entry = archive.getNextEntry()) {
                entries.put(entry.getName(), archive.readAllBytes());
            }
        }
        // Each service descriptor must be well-formed XML; the first one names the job and its destination
        Document service = null;
        for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
            if (entry.getKey().matches("services/service\\d+/service\\.xml")) {
                Document parsed = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(entry.getValue()));
                service = (service != null) ? service : parsed;
            }
        }
        if (service == null) {
            return failed(Response.Status.BAD_REQUEST, "InvalidRequest", "The archive holds no services/serviceN/service.xml");
        }
        var xpath = XPathFactory.newInstance().newXPath();

        String jobId = UUID.randomUUID().toString();
        ObjectNode job = MAPPER.createObjectNode()
                .put("jobUniqueId", jobId)
                .put("jobName", xpath.evaluate("/service/displayParams/displayParam[@name='requestName']/@value", service))
                .put("deviceUniqueId", xpath.evaluate("/service/destination", service))
                .put("jobStatus", "Submitted")
                .put("submitDate", OffsetDateTime.now(ZoneOffset.UTC).toString());
        job.putArray("jobResources").addObject().put("resourceKey", "CardFrontImage").put("resourceType", "Image");
        synchronized (JOBS) {
            JOBS.add(job);
        }
        RECEIVED_ARCHIVES.put(jobId, entries);
        return Response.ok(jobId).build();
    }

    /** Jobs submitted in dateRange: an ISO-8601 duration back from now, or a start/end pair of instants. */
    @GET @Path("jobs")
    public Response jobs(@MatrixParam("maxResults") int maxResults, @MatrixParam("dateRange") String dateRange) {
        Instant start;
        Instant end;
        try {
            String[] range = dateRange.split("/");
            end = (range.length == 2) ? Instant.parse(range[1]) : Instant.now();
            start = (range.length == 2) ? Instant.parse(range[0]) : end.minus(Duration.parse(range[0]));
        } catch (Exception ex) {
            return failed(Response.Status.BAD_REQUEST, "InvalidRequest", "Invalid dateRange: " + dateRange);
        }
        ArrayNode result = MAPPER.createArrayNode();
        synchronized (JOBS) {
            for (ObjectNode job : JOBS) {
                Instant submitted = OffsetDateTime.parse(job.get("submitDate").asText()).toInstant();
                if (result.size() < maxResults && !submitted.isBefore(start) && !submitted.isAfter(end)) {
                    result.add(job);
                }
            }
        }
        return ok(result);
    }

    @GET @Path("jobs/{id}")
    public Response job(@PathParam("id") String id) {
        synchronized (JOBS) {
            return ok(one(JOBS, "jobUniqueId", id, "Job"));
        }
    }

    /** A blank placeholder PNG for one of a job's image resources. */
    @GET @Path("jobs/{id}/image/{key}")
    public Response jobImage(@PathParam("id") String id, @PathParam("key") String key) throws Exception {
        JsonNode job;
        synchronized (JOBS) {
            job = one(JOBS, "jobUniqueId", id, "Job");
        }
        one(job.path("jobResources"), "resourceKey", key, "Job image resource");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(86, 54, BufferedImage.TYPE_INT_RGB), "png", png);
        return ok(MAPPER.createObjectNode().put("resourceKey", key).put("imageData", png.toByteArray()));
    }
}
