/*
 * Exercises the client against the test server, with each test taking the shared client from
 * StandInSupport and checking one area of the API. Unknown ids and a wrong API key come back as
 * CardServicesApiException with the server's code. badgeTemplate builds a fully filled template
 * from profile prof-1, and the submission and job-listing tests both reuse it. The submission test
 * reads back what the server received through CardServicesStandIn.RECEIVED_ARCHIVES, decrypts
 * parts of it with StandInSupport.decrypt and inspects the XML with XPath. Because the server's
 * state is shared, jobs submitted by one test can show up in another, so the listing test checks
 * with contains rather than exact lists.
 */
package com.dordefen.xcp.services.restapi.client;

import static org.junit.jupiter.api.Assertions.*;

import com.dordefen.xcp.services.restapi.model.Job;
import com.dordefen.xcp.services.restapi.model.JobImageResource;
import com.dordefen.xcp.services.restapi.model.Location;
import com.dordefen.xcp.services.restapi.model.Organization;
import com.dordefen.xcp.services.restapi.model.ProductionProfileConfig;
import com.dordefen.xcp.services.restapi.model.ProductionProfileParameter;
import com.dordefen.xcp.services.restapi.model.ProfileParamConst;
import com.dordefen.xcp.services.restapi.model.PublicKeyCertificate;
import com.dordefen.xcp.services.restapi.model.cardread.CardEdgeData;
import com.dordefen.xcp.services.restapi.model.cardread.CardEdgeStatus;
import com.dordefen.xcp.services.restapi.model.cardread.PacsDecodeResults;
import com.dordefen.xcp.services.restapi.model.cardread.PacsDecodeStatus;
import com.dordefen.xcp.services.restapi.model.parameters.DateParameter;
import com.dordefen.xcp.services.restapi.model.parameters.ImageParameter;
import com.dordefen.xcp.services.restapi.model.parameters.IntegerParameter;
import com.dordefen.xcp.services.restapi.model.parameters.ListParameter;
import com.dordefen.xcp.services.restapi.model.parameters.TextParameter;
import com.dordefen.xcp.services.restapi.model.parameters.validators.NotBlankValidator;
import com.dordefen.xcp.services.restapi.model.service.CardRequestService;
import com.dordefen.xcp.services.restapi.model.service.CardRenderOption;
import com.dordefen.xcp.services.restapi.model.service.Parameter;
import com.dordefen.xcp.services.restapi.model.service.ProductionRequestTemplate;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import standin.CardServicesStandIn;

/**
 * One test a job of the library, through CardServicesClient against the stand-in server.
 */
class CardServicesClientJobsTest {

    /**
     * Maps each item to its id in list order, so the assertions compare both the content and the
     * order of the server's results.
     */
    private static <T> List<String> ids(List<T> items, java.util.function.Function<T, String> id) {
        return items.stream().map(id).collect(Collectors.toList());
    }

    /**
     * Parses raw bytes into an XML DOM; it is used both for the plain service.xml and for the
     * decrypted secure data.
     */
    private static Document xml(byte[] bytes) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
    }

    /** A configured Employee Badge template for dest-1, its parameters filled in, ready to submit. */
    private static ProductionRequestTemplate badgeTemplate(String requestName) throws Exception {
        // Configures prof-1's parameters without changing them, so the card type keeps the
        // server's default, which the submission test later reads from service.xml.
        ProductionProfileConfig profileConfig = StandInSupport.client().getProductionProfileApi().getProductionProfileParameters("prof-1");
        ProductionRequestTemplate template = StandInSupport.client().getProductionProfileApi().configureProductionProfile(profileConfig);
        // The cast relies on the first service being a CardRequestService; any other Service type
        // would throw ClassCastException here.
        CardRequestService service = (CardRequestService) template.getServices().get(0);
        service.setDestination("dest-1");
        service.setRequestName(requestName);
        // Writes a 30 by 40 black RGB image as PNG into memory; after decryption, the submission
        // test checks for this width of 30.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        // Fills each parameter according to its runtime type: text, integer, list choice, date or
        // image. The list value has to be one of the options the server offers, and Engineering is
        // among them.
        for (Parameter parameter : service.getParameters()) {
            if (parameter.getData() instanceof TextParameter) {
                ((TextParameter) parameter.getData()).setValue("Ann Example");
            } else if (parameter.getData() instanceof IntegerParameter) {
                ((IntegerParameter) parameter.getData()).setValue(1234);
            } else if (parameter.getData() instanceof ListParameter) {
                ((ListParameter) parameter.getData()).setValue("Engineering");
            } else if (parameter.getData() instanceof DateParameter) {
                ((DateParameter) parameter.getData()).setValue(LocalDateTime.of(2028, 5, 6, 7, 8, 9));
            } else if (parameter.getData() instanceof ImageParameter) {
                ((ImageParameter) parameter.getData()).setImageStream(new ByteArrayInputStream(png.toByteArray()));
            }
        }
        return template;
    }

    @Test
    void clientReachesTheServerWithItsCertificatesAndApiKey() throws Exception {
        // The shared client has the correct key and certificates, and this is shown by the server
        // returning both of its devices.
        CardServicesClient client = StandInSupport.client();
        assertEquals(2, client.getDeviceApi().getDevices().size());
        // getSdkVersion is static, so it is checked on the class, and it must match the
        // expected.sdk.version system property of the test run.
        assertEquals(System.getProperty("expected.sdk.version"), CardServicesClient.getSdkVersion());
        assertNotEquals("0.0.0", CardServicesClient.getSdkVersion());

        // This second client has the same server address but a different key, and the server's
        // Unauthorized code comes through getCode.
        CardServicesClient wrongKey = new CardServicesClient(StandInSupport.config(StandInSupport.serverUri(), "wrong-key"));
        CardServicesApiException refused = assertThrows(CardServicesApiException.class, () -> wrongKey.getDeviceApi().getDevices());
        assertEquals("Unauthorized", refused.getCode());
    }

    @Test
    void devicesAllByOrganizationAndById() throws Exception {
        DeviceApi devices = StandInSupport.client().getDeviceApi();
        // With no argument, every device is returned; with an organization id, only that
        // organization's devices are, here dev-2 for org-2.
        assertEquals(List.of("dev-1", "dev-2"), ids(devices.getDevices(), d -> d.getDeviceUniqueId()));
        assertEquals(List.of("dev-2"), ids(devices.getDevices("org-2"), d -> d.getDeviceUniqueId()));
        assertEquals("loc-1", devices.getDevice("dev-1").getLocationUniqueId());

        // An unknown id gives the NotFound code, and the message names the id that was asked for.
        CardServicesApiException unknown = assertThrows(CardServicesApiException.class, () -> devices.getDevice("dev-9"));
        assertEquals("NotFound", unknown.getCode());
        assertEquals("Device not found: dev-9", unknown.getMessage());
    }

    @Test
    void printDestinationsAndTheirPublicKey() throws Exception {
        DeviceApi devices = StandInSupport.client().getDeviceApi();
        assertEquals(List.of("dest-1", "dest-2"), ids(devices.getPrintDestinations(), d -> d.getDestinationId()));
        assertEquals(List.of("Library Printers"), ids(devices.getPrintDestinations("org-2"), d -> d.getName()));

        // The public key comes back as a PEM certificate plus its algorithm list, and an unknown
        // destination raises the API exception.
        PublicKeyCertificate key = devices.getDestinationPublicKey("dest-2");
        assertTrue(key.getCertificate().startsWith("-----BEGIN CERTIFICATE-----"));
        assertEquals(List.of("ALG1"), key.getAlgorithms());
        assertThrows(CardServicesApiException.class, () -> devices.getDestinationPublicKey("dest-9"));
    }

    @Test
    void organizationsUnitsAndLocations() throws Exception {
        OrganizationApi organizations = StandInSupport.client().getOrganizationApi();
        assertEquals(List.of("org-1", "org-2"), ids(organizations.getOrganizations(), o -> o.getOrganizationId()));
        // One organization carries both address types, and each is read through its own getter.
        Organization org = organizations.getOrganization("org-2");
        assertEquals("Lakeside College", org.getName());
        assertEquals("Madison", org.getBusinessAddress().getCity());
        assertEquals("53703", org.getShippingAddress().getPostalCode());

        // Units are listed per organization, and locations are listed either per organization or
        // per unit.
        assertEquals(List.of("unit-1"), ids(organizations.getOrganizationalUnits("org-1"), u -> u.getOrganizationUnitId()));
        assertEquals("Student Services", organizations.getOrganizationalUnit("unit-2").getName());
        assertEquals(List.of("loc-2"), ids(organizations.getOrganizationLocations("org-2"), l -> l.getLocationUniqueId()));
        assertEquals(List.of("loc-1"), ids(organizations.getOrganizationalUnitLocations("unit-1"), l -> l.getLocationUniqueId()));
        Location location = organizations.getLocation("loc-2");
        assertEquals("unit-2", location.getOrganizationUnitId());
        // Listing the units of an unknown organization raises the API exception rather than
        // returning an empty list.
        assertThrows(CardServicesApiException.class, () -> organizations.getOrganizationalUnits("org-9"));
    }

    @Test
    void productionProfilesAndConfiguringATemplate() throws Exception {
        ProductionProfileApi profiles = StandInSupport.client().getProductionProfileApi();
        assertEquals(List.of("prof-1", "prof-2"), ids(profiles.getProductionProfiles(), p -> p.getProfileId()));
        assertEquals(List.of("prof-2"), ids(profiles.getProductionProfiles("org-2"), p -> p.getProfileId()));
        assertEquals("Employee Badge", profiles.getProductionProfile("prof-1").getName());

        // The parameters come in the order CardType then Copies, so index 0 is the card type that
        // is changed on the next line.
        ProductionProfileConfig profileConfig = profiles.getProductionProfileParameters("prof-1");
        assertEquals(List.of("CardType", "Copies"), ids(profileConfig.getProfileParameters(), p -> p.getName()));
        profileConfig.getProfileParameters().get(0).setValue("Composite");

        // The template echoes the profile parameters as a map, with Copies kept at the server's
        // value of 1.
        ProductionRequestTemplate template = profiles.configureProductionProfile(profileConfig);
        assertEquals(Map.of(ProfileParamConst.CardType, "Composite", "Copies", "1"), template.getProfileParameters());
        CardRequestService service = (CardRequestService) template.getServices().get(0);
        assertEquals("tmpl-1", service.getTemplateId());
        assertEquals(CardRenderOption.RenderAndPrint, service.getServiceOptions().get(CardRenderOption.Enable));
        assertEquals("dest-1", service.getSecurityDomains().get(0).getDestination());
        // The server fixes the order of parameters as text, image, date, integer, then list, and
        // the index lookups below rely on that order.
        assertEquals(List.of(TextParameter.class, ImageParameter.class, DateParameter.class, IntegerParameter.class, ListParameter.class),
                service.getParameters().stream().map(p -> p.getData().getClass()).collect(Collectors.toList()));
        assertEquals(300, ((ImageParameter) service.getParameters().get(1).getData()).getPreferredWidth());
        // valueAsString renders the date with seconds and a numeric zone offset.
        assertEquals("2027-12-31T00:00:00+0000", ((DateParameter) service.getParameters().get(2).getData()).valueAsString());
        assertEquals(List.of("Sales", "Engineering", "Finance"), ((ListParameter) service.getParameters().get(4).getData()).getOptions());

        // cardType is the same object that profileConfig holds, so adding a validator to it
        // changes what the next configure call checks.
        ProductionProfileParameter cardType = profileConfig.getProfileParameters().get(0);
        // This validator rejects any value; configureProductionProfile runs it and lets its
        // IllegalArgumentException through with the message unchanged.
        cardType.getValidatorList().add(value -> {
            throw new IllegalArgumentException("Unsupported card type: " + value);
        });
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> profiles.configureProductionProfile(profileConfig));
        assertEquals("Unsupported card type: Composite", refused.getMessage());
    }

    @Test
    void jobUniqueIdsAreNewEachCall() throws Exception {
        JobApi jobs = StandInSupport.client().getJobApi();
        // Two calls in a row give two different ids, and neither is blank.
        String first = jobs.createJobUniqueId();
        assertFalse(first.isBlank());
        assertNotEquals(first, jobs.createJobUniqueId());
    }

    @Test
    void submitsAnEncryptedProductionRequest() throws Exception {
        JobApi jobs = StandInSupport.client().getJobApi();
        String jobId = jobs.submitProductionRequest(badgeTemplate("Badge for Ann"));

        Job job = jobs.getJob(jobId);
        assertEquals("Badge for Ann", job.getJobName());
        // A job that has just been submitted reports the status Submitted, and its device id is
        // the destination the service was sent to.
        assertEquals("Submitted", job.getJobStatus());
        assertEquals("dest-1", job.getDeviceUniqueId());

        // The server keeps each received archive under its job id, with entries keyed by path, and
        // the photo and service.xml are its only two entries.
        Map<String, byte[]> archive = CardServicesStandIn.RECEIVED_ARCHIVES.get(jobId);
        assertEquals(List.of("services/service1/image1.png", "services/service1/service.xml"), List.copyOf(archive.keySet()));
        // The photo entry holds encrypted text, and decrypting it with AES/ECB/PKCS5Padding gives
        // back the PNG made in badgeTemplate, which is 30 pixels wide.
        byte[] photo = StandInSupport.decrypt(new String(archive.get("services/service1/image1.png"), StandardCharsets.UTF_8),
                "AES/ECB/PKCS5Padding");
        assertEquals(30, ImageIO.read(new ByteArrayInputStream(photo)).getWidth());

        XPath xpath = XPathFactory.newInstance().newXPath();
        Document service = xml(archive.get("services/service1/service.xml"));
        // The card type is readable without decryption in service.xml, and it is PVC here even
        // though badgeTemplate never changed the profile parameters.
        assertEquals("PVC", xpath.evaluate("/service/serviceParams/serviceParam[@name='CardType']/@value", service));
        // The request parameters sit in the secureData element as encrypted text, and they are
        // decrypted the same way as the photo before being parsed.
        Document params = xml(StandInSupport.decrypt(xpath.evaluate("/service/secureData", service), "AES/ECB/PKCS5Padding"));
        String value = "/requestParams/requestParam[@name='%s']/@%s";
        // Every typed value appears as a string: the integer as its digits, the date with a zero
        // offset, and the image as a file name that points at its archive entry.
        assertEquals("Ann Example", xpath.evaluate(String.format(value, "FullName", "value"), params));
        assertEquals("1234", xpath.evaluate(String.format(value, "EmployeeNumber", "value"), params));
        assertEquals("Engineering", xpath.evaluate(String.format(value, "Department", "value"), params));
        assertEquals("2028-05-06T07:08:09+0000", xpath.evaluate(String.format(value, "ExpiryDate", "value"), params));
        assertEquals("image1.png", xpath.evaluate(String.format(value, "Photo", "file"), params));

        // Counts the archives before the two refused submissions, so the check at the end can
        // prove that neither one reached the server.
        int received = CardServicesStandIn.RECEIVED_ARCHIVES.size();
        ProductionRequestTemplate invalid = badgeTemplate("Badge for nobody");
        TextParameter fullName = (TextParameter) invalid.getServices().get(0).getParameters().get(0).getData();
        // A single space counts as blank, so NotBlankValidator rejects it, and the resulting error
        // message names the FullName parameter.
        fullName.setValue(" ");
        fullName.getValidatorList().add(new NotBlankValidator());
        CardServicesException refused = assertThrows(CardServicesException.class, () -> jobs.submitProductionRequest(invalid));
        assertTrue(refused.getMessage().contains("FullName"));

        ProductionRequestTemplate noDestination = badgeTemplate("Badge for nowhere");
        // A destination made only of spaces is refused as well, and the unchanged archive count at
        // the end shows that nothing was stored.
        noDestination.getServices().get(0).setDestination("  ");
        assertThrows(CardServicesException.class, () -> jobs.submitProductionRequest(noDestination));
        assertEquals(received, CardServicesStandIn.RECEIVED_ARCHIVES.size());
    }

    @Test
    void jobsForATimePeriodADateRangeAndACardRead() throws Exception {
        JobApi jobs = StandInSupport.client().getJobApi();
        String jobId = jobs.submitProductionRequest(badgeTemplate("Badge for Bo"));

        // Asks for at most 100 jobs from the last ten minutes; the job just submitted is among
        // them, but the older card-read job is not.
        List<String> recent = ids(jobs.getJobsForTimePeriod(100, Duration.ofMinutes(10)), j -> j.getJobUniqueId());
        assertTrue(recent.contains(jobId));
        assertFalse(recent.contains("job-card-read-1"));
        // The first argument caps the number of jobs returned, so a limit of 1 gives exactly one
        // job.
        assertEquals(1, jobs.getJobsForTimePeriod(1, Duration.ofMinutes(10)).size());

        // The range is given with a +02:00 offset, and the card-read job inside the one-month
        // range is still found.
        ZonedDateTime january = ZonedDateTime.parse("2026-01-01T00:00:00+02:00");
        assertEquals(List.of("job-card-read-1"), ids(jobs.getJobsForDateRange(10, january, january.plusMonths(1)), j -> j.getJobUniqueId()));
        // A limit of 0 returns an empty list, not every job and not an error.
        assertEquals(List.of(), jobs.getJobsForDateRange(0, january, january.plusMonths(1)));

        Job cardRead = jobs.getJob("job-card-read-1");
        // The dates are compared as instants, so the zone the server reports them in does not
        // matter.
        assertEquals(ZonedDateTime.parse("2026-01-15T09:30:00Z").toInstant(), cardRead.getSubmitDate().toInstant());
        // Card-read results are nested from the job to its service data, then to card edges, then
        // to PACS decode results with named fields.
        CardEdgeData edge = cardRead.getServiceData().getCardReadResults().getCardEdges().get(0);
        assertEquals(CardEdgeStatus.Success, edge.getStatus());
        assertEquals(26, edge.getCardPacsBitCount());
        PacsDecodeResults pacs = edge.getPacsData().get(0);
        assertEquals(PacsDecodeStatus.Success, pacs.getDecodeStatus());
        assertEquals("42", pacs.getPacsFields().get("FacilityCode"));
        assertEquals("Lobby encoder", edge.getData().get("Reader"));
    }

    @Test
    void jobImageResourceDecodesAsAnImage() throws Exception {
        // Fetches the front image of the card-read job by its resource key; the key comes back as
        // requested, and the bytes decode as an image with ImageIO.
        JobImageResource image = StandInSupport.client().getJobApi()
                .getJobImageResource("job-card-read-1", CardRenderOption.ResourceKeyCardFront);
        assertEquals(CardRenderOption.ResourceKeyCardFront, image.getResourceKey());
        assertNotNull(ImageIO.read(new ByteArrayInputStream(image.getImageData())));
    }
}
