package com.dordefen.xcp.services.restapi.client;

import com.dordefen.xcp.services.restapi.model.Job;
import com.dordefen.xcp.services.restapi.model.JobImageResource;
import com.dordefen.xcp.services.restapi.model.PublicKeyCertificate;
import com.dordefen.xcp.services.restapi.model.ResponseListWrapper;
import com.dordefen.xcp.services.restapi.model.ResponseWrapper;
import com.dordefen.xcp.services.restapi.model.parameters.ImageParameter;
import com.dordefen.xcp.services.restapi.model.parameters.StringParameter;
import com.dordefen.xcp.services.restapi.model.parameters.validators.ValidatorUtils;
import com.dordefen.xcp.services.restapi.model.service.CardRequestService;
import com.dordefen.xcp.services.restapi.model.service.DataType;
import com.dordefen.xcp.services.restapi.model.service.Parameter;
import com.dordefen.xcp.services.restapi.model.service.ProductionRequestTemplate;
import com.dordefen.xcp.services.restapi.model.service.Service;
import com.dordefen.xcp.services.restapi.model.service.ServiceType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.glassfish.jersey.media.multipart.BodyPart;
import org.glassfish.jersey.media.multipart.MultiPart;
import org.glassfish.jersey.media.multipart.file.StreamDataBodyPart;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Job queries and production request submission. A submission is assembled entirely in memory as a
 * ZIP, with one folder per service, before anything is uploaded. Image files and parameter XML are
 * encrypted for each service's print destination using a certificate fetched through deviceApi.
 */
public class JobApi extends BaseServiceApi {

    //#region Private Variables

    private static final int IMAGE_MIN_HEADER_LEN = 8;

    /**
     * Only createProductionRequest uses this, so the query methods work without it.
     */
    private final DeviceApi deviceApi;

    /**
     * The response types are built once in the constructor and reused on every request.
     */
    private final GenericType<ResponseWrapper<Job>> jobResultType;
    private final GenericType<ResponseWrapper<String>> jobUniqueIdResultType;
    private final GenericType<ResponseWrapper<JobImageResource>> jobImageResourceResultType;
    private final GenericType<ResponseListWrapper<Job>> jobListResultType;

    //#endregion

    //#region Constructors
    /**
     * Constructor for creating a new JobApi object.
     *
     * @param restClient The REST client to use to make the REST API calls
     * @param serverBaseUri The full server URI for the REST API server (e.g.: "https://localhost/cardservices/")
     * @param deviceApi DeviceApi instance for device and encryption certificate operations 
     * @throws IllegalArgumentException Thrown if the REST client parameter is null
     * @throws IllegalArgumentException Thrown if the server base URI parameter is blank or null
     */
    JobApi(Client restClient, String serverBaseUri, DeviceApi deviceApi) {
        super(restClient, serverBaseUri);
        this.deviceApi = deviceApi;
        this.jobResultType = buildResponseType(Job.class);
        this.jobUniqueIdResultType = buildResponseType(String.class);
        this.jobImageResourceResultType = buildResponseType(JobImageResource.class);
        this.jobListResultType = buildResponseListType(Job.class);
    }

    //#endregion

    //#region Public Methods

    /**
     * Gets a list jobs for the specified time period from the REST server, where
     * jobs returned went into a queue within the last time-period. Requires
     * cardservices.api.v1.3+json components be available on the server's
     * classpath.
     *
     * @param maxResults Maximum number of results to return
     * @param duration Maximum job age using the ISO-8601 date/time duration format (e.g.: "PT15M" or "PT2H"). must be greater than zero
     * @return List of Job objects from the REST server
     * @throws IllegalArgumentException Thrown if the max results parameter is invalid
     * @throws IllegalArgumentException Thrown if the duration parameter is invalid
     * @throws CardServicesException Thrown if information is not returned from the server
     */
    public List<Job> getJobsForTimePeriod(int maxResults, Duration duration) {

        // Zero is accepted; only negative counts are rejected here.
        if (maxResults < 0) {
            throw new IllegalArgumentException("Job maxResults parameter is negative");
        }
        if (duration == null) {
            throw new IllegalArgumentException("Job duration parameter is null");
        }
        // Zero and negative durations are rejected, so the server always gets a positive period.
        if (duration.isNegative() || duration.isZero()) {
            throw new IllegalArgumentException("Job duration must be greater than zero");
        }

        // Duration.toString yields ISO-8601 text, e.g. ofMinutes(15) gives "PT15M", and ofDays(1)
        // gives "PT24H" because days are expressed as hours.
        WebTarget target = this.createWebTarget("jobs")
                .matrixParam("maxResults", Integer.toString(maxResults))
                .matrixParam("dateRange", duration.toString());

        return this.executeListRequest(target, this.jobListResultType, API_VERSION_1_3, "Error getting jobs for time period");
    }

    /**
     * Gets a list jobs for the specified time period from the REST server, where
     * jobs returned went into a queue between the start and end date provided.
     * Requires cardservices.api.v1.3+json components be available on the
     * server's classpath.
     *
     * @param maxResults Maximum number of results to return
     * @param startDate Earliest job job date to query for
     * @param endDate Latest job date to query for
     * @return List of Job objects from the REST server
     * @throws IllegalArgumentException Thrown if the max results parameter is invalid
     * @throws IllegalArgumentException Thrown if either of the date parameters are invalid
     * @throws CardServicesException Thrown if information is not returned from the server
     */
    public List<Job> getJobsForDateRange(int maxResults, ZonedDateTime startDate, ZonedDateTime endDate) {

        if (maxResults < 0) {
            throw new IllegalArgumentException("Job maxResults parameter is negative");
        }
        if (startDate == null) {
            throw new IllegalArgumentException("Job startDate parameter is null");
        }
        if (endDate == null) {
            throw new IllegalArgumentException("Job endDate parameter is null");
        }
        // Equal start and end times are allowed, giving a zero-length range.
        if (startDate.isAfter(endDate)) {
            throw new IllegalArgumentException("Job start date cannot be later than the end date");
        }

        // ISO_INSTANT converts to UTC with a trailing Z. A time of 10:00 at offset +02:00 is sent
        // as 08:00Z, so the caller's zone does not reach the server.
        String startDateUtc = DateTimeFormatter.ISO_INSTANT.format(startDate);
        String endDateUtc = DateTimeFormatter.ISO_INSTANT.format(endDate);

        // Same "dateRange" parameter as the duration form, here as an ISO-8601 "start/end"
        // interval.
        WebTarget target = this.createWebTarget("jobs")
                .matrixParam("maxResults", Integer.toString(maxResults))
                .matrixParam("dateRange", startDateUtc + "/" + endDateUtc);

        return this.executeListRequest(target, this.jobListResultType, API_VERSION_1_3, "Error getting jobs for date range");
    }

    /**
     * Gets the specified job from the REST server. Requires
     * cardservices.api.v1.3+json components be available on the server's
     * classpath.
     *
     * @param jobUniqueId Unique ID of the job to get
     * @return Job object if found, null otherwise
     * @throws IllegalArgumentException Thrown if the job unique ID parameter is invalid
     * @throws CardServicesException Thrown if information is not returned from the server
     */
    public Job getJob(String jobUniqueId) {

        WebTarget target = this.createWebTarget("jobs", jobUniqueId);
        return this.executeRequest(target, this.jobResultType, API_VERSION_1_3, "Error getting job");
    }

    /**
     * Gets the specified job image resource from the REST server. Requires
     * cardservices.api.v1.2+json components be available on the server's
     * classpath.
     *
     * @param jobUniqueId Unique ID of the job that contains the image resource
     * @param resourceKey Unique key for the job image resource
     * @return JobImageResource object if found, null otherwise
     * @throws IllegalArgumentException Thrown if either of the parameters are invalid
     * @throws CardServicesException Thrown if information is not returned from the server
     */
    public JobImageResource getJobImageResource(String jobUniqueId, String resourceKey) {

        // This endpoint uses the v1.2 media type while the job queries above use v1.3.
        WebTarget target = this.createWebTarget("jobs", jobUniqueId, "image", resourceKey);
        return this.executeRequest(target, this.jobImageResourceResultType, API_VERSION_1_2, "Error getting job image resource");
    }

    /**
     * Creates a new job unique ID. Requires cardservices.api.v1.2+json
     * components be available on the server's classpath.
     *
     * @return New unique job ID, per the server
     * @throws CardServicesException Thrown if information is not returned from the server
     */
    public String createJobUniqueId() {

        WebTarget target = this.createWebTarget("jobs", "uniqueId");
        // The ID comes back inside the standard response wrapper, unlike submitProductionRequest,
        // which reads the raw body.
        return this.executeRequest(target, this.jobUniqueIdResultType, API_VERSION_1_2, "Error creating job unique Id");
    }

    /**
     * Submits a new card production request based on the specified request
     * template. Requires cardservices.api.v1.2+json components be available on
     * the server's classpath.
     *
     * @param requestTemplate Card production request configuration information
     * @return Job unique ID returned by the server on success
     * @throws IllegalArgumentException Thrown if the request template parameter is null
     * @throws CardServicesException Thrown if information is not returned from the server
     */
    public String submitProductionRequest(ProductionRequestTemplate requestTemplate) {


        if (requestTemplate == null) {
            throw new IllegalArgumentException("Production request template is null");
        }
        // A missing or empty service list is reported as CardServicesException, unlike a null
        // template, which throws IllegalArgumentException.
        if (requestTemplate.getServices() == null || requestTemplate.getServices().isEmpty()) {
            throw new CardServicesException("Production request template contains no services");
        }

        try {
            // Create the print request stream
            ByteArrayOutputStream productionRequestStream = new ByteArrayOutputStream();
            // The whole ZIP is built before the upload, so every certificate lookup, image read
            // and validation must succeed first. A failure here sends nothing to the server.
            this.createProductionRequest(requestTemplate, productionRequestStream);

            // Attach the production request ZIP stream as a new Multi-part HTTP body part
            BodyPart requestDataPart = new StreamDataBodyPart("requestData",
                    new ByteArrayInputStream(productionRequestStream.toByteArray()),
                    "productionrequest.zip",
                    MediaType.APPLICATION_OCTET_STREAM_TYPE);

            // One form-data part named "requestData" with file name "productionrequest.zip"
            // carries the archive.
            Entity<MultiPart> requestEntity = Entity.entity(new MultiPart().bodyPart(requestDataPart),
                    MediaType.MULTIPART_FORM_DATA_TYPE);

            // Invoke the REST server
            WebTarget target = this.createWebTarget("jobs", "submit");
            Response response = target
                    .request(API_VERSION_1_2)
                    .post(requestEntity);

            // Only 200 counts as success; any other status, including other 2xx codes, becomes an
            // exception.
            if (response.getStatus() != Response.Status.OK.getStatusCode()) {
                throw createException(response, "Error submitting production request");
            }

            // The job unique ID is read as the raw response body, not through a ResponseWrapper.
            return response.readEntity(String.class);

        } catch (CardServicesException ex) {
            // Rethrown unchanged so errors from createProductionRequest or createException are not
            // wrapped a second time.
            throw ex;

        } catch (Exception ex) {
            // Everything else is wrapped, including IllegalArgumentException raised in the helpers
            // and JAX-RS processing errors.
            throw new CardServicesException("Error submitting production request", ex);
        }
    }

    //#endregion

    //#region Private Methods

    /**
     * Creates a new card production request ZIP file, based on the specified
     * request template, and exports the ZIP contents to the specified output
     * stream.
     *
     * @param requestTemplate Card production request configuration information
     * @param requestStream Output stream to receive the card production request
     * ZIP file contents
     * @throws CardServicesException Thrown if the request template is invalid for any reason
     * @throws CardServicesException Thrown if the request export fails
     */
    private void createProductionRequest(ProductionRequestTemplate requestTemplate, ByteArrayOutputStream requestStream) {

        if (requestTemplate == null) {
            throw new IllegalArgumentException("Production request template is null");
        }
        if (requestStream == null) {
            throw new IllegalArgumentException("Request output stream is null");
        }

        // Closing the ZipOutputStream also closes requestStream. That has no effect on a
        // ByteArrayOutputStream, so the caller can still call toByteArray afterwards.
        try (ZipOutputStream requestArchive = new ZipOutputStream(requestStream);) {

            // Compression level 7 on the 0–9 scale.
            requestArchive.setMethod(ZipOutputStream.DEFLATED);
            requestArchive.setLevel(7);

            // Create a ZIP file entry for each card service
            for (int serviceIndex = 0; serviceIndex < requestTemplate.getServices().size(); serviceIndex++) {

                Service service = requestTemplate.getServices().get(serviceIndex);

                // Any service other than a card request aborts the whole request; no partial
                // archive is sent.
                if (service.getType() != ServiceType.CardRequest) {
                    throw new CardServicesException("Unsupported production request template service: " + service.getType().name());
                }

                // Safe only because of the type check above.
                CardRequestService cardService = (CardRequestService) service;
                String printDestination = cardService.getDestination();
                String requestName = cardService.getRequestName();

                // Whitespace-only values are rejected as well as empty or null ones.
                if (printDestination == null || printDestination.trim().length() == 0) {
                    throw new CardServicesException("Card request service Destination cannot be blank or null");
                }
                if (requestName == null || requestName.trim().length() == 0) {
                    throw new CardServicesException("Card request service RequestName cannot be blank or null");
                }

                // Parameters are validated before the certificate lookup below, so this check runs
                // without a server call.
                for (Parameter cardParameter : cardService.getParameters()) {
                    if (!cardParameter.getData().validate()) {
                        throw new CardServicesException("Card request service parameter is invalid: " + cardParameter.getData().getName());
                    }
                }

                // Get the destination public key details to use for encrypting the service data
                PublicKeyCertificate destinationCert = this.deviceApi.getDestinationPublicKey(cardService.getDestination());
                // A new encrypter per service, bound to that service's destination certificate.
                // Images and parameter XML for one service are encrypted for that destination
                // only.
                MessageEncrypter messageEncrypter = new MessageEncrypter(destinationCert);

                // Folders are numbered from 1: the first service writes "services/service1/" and
                // "services/service1/service.xml".
                String serviceArchiveRoot = "services/service" + (serviceIndex + 1);
                String xmlDescriptorFile = serviceArchiveRoot + "/service.xml";
                Map<String, String> imageFileNames = new HashMap<>();
                // The counter restarts for every service, so image names are unique only within
                // one service folder.
                int imageNameIndex = 1;

                // Save any image parameters as embedded resource files in the service ZIP archive
                for (Parameter parameter : cardService.getParameters()) {
                    if (parameter.getDataType() != DataType.Image) {
                        continue;
                    }
                    ImageParameter imageParam = (ImageParameter) parameter.getData();

                    // Image file path is optional; skip if no data or file provided
                    if (imageParam.getImageStream() == null && ValidatorUtils.isBlank(imageParam.getValue())) {
                        // An image parameter with neither a stream nor a path adds no file and no
                        // requestParam entry.
                        continue;
                    }

                    byte[] imageData;
                    // A supplied stream takes precedence over the file path when both are set.
                    if (imageParam.getImageStream() != null) {
                        // The caller's stream is read to the end and closed here, so the same
                        // template cannot resend that image.
                        try (InputStream imageStream = imageParam.getImageStream()) {
                            imageData = streamToByteArray(imageStream);
                        }
                    } else {
                        Path imageFilePath = Paths.get(imageParam.getValue());
                        // A path that does not exist fails the whole request, naming the parameter
                        // and path.
                        if (Files.exists(imageFilePath)) {
                            try (InputStream imageStream = new FileInputStream(imageParam.getValue())) {
                                imageData = streamToByteArray(imageStream);
                            }
                        } else {
                            throw new CardServicesException(String.format("Image file for parameter '%s' not found: %s",
                                    imageParam.getName(), imageParam.getValue()));
                        }
                    }

                    // The extension is taken from the plaintext bytes, which must happen before
                    // encryption replaces the header. Post-increment makes the first image
                    // "image1", e.g. "image1.png".
                    String imageName = "image" + imageNameIndex++ + getImageFileExtension(imageData);

                    // Encrypt the embedded image file data
                    imageData = messageEncrypter.encryptData(imageData).getBytes(StandardCharsets.UTF_8);

                    // The archived file holds the UTF-8 bytes of the encrypted text, not raw image
                    // bytes.
                    addFileToArchive(requestArchive, serviceArchiveRoot + "/" + imageName, imageData);

                    // Keyed by parameter name. A repeated name replaces the earlier map entry
                    // while both files stay in the archive.
                    imageFileNames.put(imageParam.getName(), imageName);
                }

                // Create the card service descriptor XML document (encrypted parameter values inside the document text)
                Document cardServiceXmlDoc = createCardServiceDoc(requestTemplate, cardService, imageFileNames, messageEncrypter);

                // The descriptor is written after the image files and keeps its XML declaration
                // (false).
                addFileToArchive(requestArchive, xmlDescriptorFile, documentToByteArray(cardServiceXmlDoc, false));
            }

            // finish writes the ZIP central directory. Without it before the stream is read, the
            // archive would be incomplete.
            requestArchive.finish();
            requestArchive.flush();

        } catch (CardServicesException ex) {
            throw ex;

        } catch (Exception ex) {
            // I/O, XML and REST failures from the steps above surface as one
            // CardServicesException.
            throw new CardServicesException("Error assembling card production request", ex);
        }
    }

    /**
     * Creates a new card service descriptor XML document for the specified card
     * production request details.
     *
     * @param requestTemplate Card production request configuration information
     * @param cardService Information for a single card production service using a card request template
     * @param imageFileNames List of image files embedded as resources for the card production request
     * @param encrypter Message encrypter used for encrypting the service parameter data
     * @return New XML document describing the card production
     * @throw CardServicesException Thrown if the XML document cannot successfully be created
     */
    private static Document createCardServiceDoc(
            ProductionRequestTemplate requestTemplate,
            CardRequestService cardService,
            Map<String, String> imageFileNames,
            MessageEncrypter encrypter) {

        // Builds the service.xml descriptor for one service; only the parameter values inside
        // secureData are encrypted.
        Document serviceDocument = createDocument();

        // The root is appended directly to the document because addElement needs a parent with an
        // owner document.
        Element serviceElem = serviceDocument.createElement("service");
        serviceDocument.appendChild(serviceElem);

        addElement(serviceElem, "name", cardService.getName());
        addElement(serviceElem, "description", cardService.getDescription());
        addElement(serviceElem, "type", cardService.getType().name());
        // The descriptor version is always "1.0".
        addElement(serviceElem, "version", "1.0");
        addElement(serviceElem, "templateName", cardService.getTemplateName());
        addElement(serviceElem, "templateUniqueID", cardService.getTemplateId());
        // The templateHash element carries the value of getVersion.
        addElement(serviceElem, "templateHash", cardService.getVersion());
        addElement(serviceElem, "destination", cardService.getDestination());
        addElement(serviceElem, "requestTimeLimit", Integer.toString(cardService.getRequestTimeLimit()));

        // Create the service display parameters (two hard-coded values for all print requests)
        Element displayParamsElem = addElement(serviceElem, "displayParams");

        // There are always exactly two display parameters, and the description value is always
        // empty.
        Element requestNameElem = addElement(displayParamsElem, "displayParam");
        requestNameElem.setAttribute("name", "requestName");
        requestNameElem.setAttribute("value", cardService.getRequestName());

        Element descriptionElem = addElement(displayParamsElem, "displayParam");
        descriptionElem.setAttribute("name", "description");
        descriptionElem.setAttribute("value", "");

        // Create the service parameters
        createServiceParams(serviceElem, requestTemplate);

        // Create the service options
        createServiceOptions(serviceElem, cardService);

        // Create the service request parameters (encrypted data XML document, inside an XML element)
        createRequestParameters(serviceElem, cardService, imageFileNames, encrypter);

        return serviceDocument;
    }

    /**
     * Creates the 'serviceParams' element of the card service descriptor XML
     * document for a card production request.
     *
     * @param serviceElem Root 'service' element for the card service descriptor XML document
     * @param requestTemplate Card production request configuration information
     */
    private static void createServiceParams(Element serviceElem, ProductionRequestTemplate requestTemplate) {

        // The serviceParams element is always present, and is empty when there are no profile
        // parameters.
        Element serviceParamsElem = addElement(serviceElem, "serviceParams");

        if (requestTemplate.getProfileParameters() != null) {
            requestTemplate.getProfileParameters().forEach((paramName, paramValue) -> {
                Element serviceParamElem = addElement(serviceParamsElem, "serviceParam");
                serviceParamElem.setAttribute("name", paramName);
                // A null value is written as an empty attribute; element order follows the map's
                // iteration order.
                serviceParamElem.setAttribute("value", (paramValue != null ? paramValue : ""));
            });
        }
    }

    /**
     * Creates the 'serviceOptions' element of the card service descriptor XML
     * document for a card production request.
     *
     * @param serviceElem Root 'service' element for the card service descriptor XML document
     * @param cardService Information for a single card production service using a card request template
     */
    private static void createServiceOptions(Element serviceElem, CardRequestService cardService) {

        // Always present, and empty when there are no options.
        Element serviceOptionsElem = addElement(serviceElem, "serviceOptions");

        if (cardService.getServiceOptions() != null) {
            cardService.getServiceOptions().forEach((optionName, optionValue) -> {
                Element serviceOptionElem = addElement(serviceOptionsElem, "serviceOption");
                serviceOptionElem.setAttribute("name", optionName);
                serviceOptionElem.setAttribute("value", (optionValue != null ? optionValue : ""));
            });
        }
    }

    /**
     * Creates the 'requestParams' element of the card service descriptor XML
     * document for a card production request.
     *
     * @param serviceElem Root 'service' element for the card service descriptor XML document
     * @param cardService Information for a single card production service using a card request template
     * @param imageFileNames List of image files embedded as resources for the card production request
     * @param encrypter Message encrypter used for encrypting the service parameter data
     */
    private static void createRequestParameters(Element serviceElem, CardRequestService cardService, Map<String, String> imageFileNames, MessageEncrypter encrypter) {

        // Request parameters go into a separate document so they can be serialized and encrypted
        // as one text block rather than added as nodes.
        Document requestParamsDoc = createDocument();
        Element requestParamsElem = requestParamsDoc.createElement("requestParams");
        requestParamsDoc.appendChild(requestParamsElem);

        // With a null card service, an empty requestParams document is still encrypted and added.
        if (cardService != null) {
            for (Parameter parameter : cardService.getParameters()) {
                // Only string-typed parameter data is written here; image parameters are added
                // from the file-name map below.
                if (parameter.getData() instanceof StringParameter) {
                    StringParameter stringParam = (StringParameter) parameter.getData();

                    String paramValue = stringParam.valueAsString();

                    Element requestParamElem = addElement(requestParamsElem, "requestParam");
                    requestParamElem.setAttribute("name", stringParam.getName());
                    requestParamElem.setAttribute("value", (paramValue != null ? paramValue : ""));
                }
            }

            // Image entries use a "file" attribute naming the archive file in the same service
            // folder (e.g. "image1.png"). Their order follows HashMap iteration, not parameter
            // order.
            for (Map.Entry<String,String> imageFileEntry : imageFileNames.entrySet()) {
                Element requestParamElem = addElement(requestParamsElem, "requestParam");
                requestParamElem.setAttribute("name", imageFileEntry.getKey());
                requestParamElem.setAttribute("file", imageFileEntry.getValue());
            }
        }

        // Encrypt the XML data
        String requestParamsXml = documentToString(requestParamsDoc, true);
        // The parameter XML is serialized without a declaration before encryption.
        String encryptedParamsXml = encrypter.encryptText(requestParamsXml);

        // The encrypted text goes in as a text node, so the serializer escapes it.
        addElement(serviceElem, "secureData", encryptedParamsXml);
    }

    /**
     * Creates a new document instance.
     *
     * @return New document object
     * @throw CardServicesException Thrown if the XML document cannot successfully be created
     */
    private static Document createDocument() {
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            return dBuilder.newDocument();
        } catch (Exception ex) {
            throw new CardServicesException("Error creating XML document", ex);
        }
    }

    /**
     * Adds a new child element to the specified parent XML node.
     *
     * @param parent Parent XML node
     * @param name Name of the child XML element to add
     * @return The new child element
     */
    private static Element addElement(Node parent, String name) {

        // Document.getOwnerDocument returns null, so the parent must be a node inside a document,
        // not the document itself.
        Element element = parent.getOwnerDocument().createElement(name);
        parent.appendChild(element);
        return element;
    }

    /**
     * Adds a new child element, with the specified text value, to the specified
     * parent XML node.
     *
     * @param parent Parent XML node
     * @param name Name of the child XML element to add
     * @param text Text value for the child XML element
     * @return The new child element
     */
    private static Element addElement(Node parent, String name, String text) {

        Element element = parent.getOwnerDocument().createElement(name);
        // The text is escaped on serialization, so any value is stored literally.
        element.appendChild(parent.getOwnerDocument().createTextNode(text));
        parent.appendChild(element);
        return element;
    }

    /**
     * Converts an XML document object into a byte array for export.
     *
     * @param document XML document to convert
     * @param omitXmlDeclaration Flag to indicate whether the XML declaration line should be omitted
     * @return Byte array representing the serialized XML document
     * @throws CardServicesException Thrown if the XML document cannot successfully be converted
     */
    private static byte[] documentToByteArray(Document document, boolean omitXmlDeclaration) {

        try {
            // A new transformer is created on every call.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDeclaration ? "yes" : "no");
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            // Sets the byte encoding written to the stream and named in the declaration.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The two-space indent amount needs this processor-specific key; INDENT alone does not
            // set an amount.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

            ByteArrayOutputStream xmlDocStream = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(document), new StreamResult(xmlDocStream));

            return xmlDocStream.toByteArray();

        } catch (Exception ex) {
            throw new CardServicesException("Error convert XML document to a byte array", ex);
        }
    }

    /**
     * Converts an XML document object into a string for export.
     *
     * @param document XML document to convert
     * @param omitXmlDeclaration Flag to indicate whether the XML declaration line should be omitted
     * @return String representing the serialized XML document
     * @throws CardServicesException Thrown if the XML document cannot successfully be converted
     */
    private static String documentToString(Document document, boolean omitXmlDeclaration) {

        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDeclaration ? "yes" : "no");
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            // A StringWriter receives characters, so this only affects the declaration text, which
            // callers here omit.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

            StringWriter xmlDocWriter = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(xmlDocWriter));

            return xmlDocWriter.toString();

        } catch (Exception ex) {
            throw new CardServicesException("Error convert XML document to a string", ex);
        }
    }

    /**
     * Reads all data from the contents of the specified input stream.
     *
     * @param inputStream Input stream to read
     * @return Byte array containing the stream data
     * @throws IllegalArgumentException Thrown if the input stream parameter is null
     * @throws IOException Thrown if an error occurs while reading the stream
     */
    private static byte[] streamToByteArray(InputStream inputStream) throws IOException {

        if (inputStream == null) {
            throw new IllegalArgumentException("Input stream parameter is null");
        }

        ByteArrayOutputStream readStream = new ByteArrayOutputStream();
        byte[] readBuffer = new byte[8192];

        // Reads until read returns -1. An empty stream gives an empty array.
        int bytesRead = inputStream.read(readBuffer, 0, readBuffer.length);
        while (bytesRead > 0) {
            readStream.write(readBuffer, 0, bytesRead);
            bytesRead = inputStream.read(readBuffer, 0, readBuffer.length);
        }

        return readStream.toByteArray();
    }

    /**
     * Adds a new file entry to the specified card production request archive.
     *
     * @param archive Card production request archive where the service files are being loaded
     * @param fileName New file name and path to create
     * @param fileData Byte array containing the file contents
     * @throws IOException Thrown if an error occurs while adding the new file entry
     */
    private static void addFileToArchive(ZipOutputStream archive, String fileName, byte[] fileData) throws IOException {

        // Entry names must be unique within the archive; ZipOutputStream throws ZipException on a
        // duplicate name.
        ZipEntry fileEntry = new ZipEntry(fileName);
        archive.putNextEntry(fileEntry);
        archive.write(fileData);
        archive.closeEntry();
    }

    /**
     * Determines the best-guess file extension for the specified image file
     * identifier buffer. The identifier buffer is read to determine the file
     * header values and the appropriate extension is returned based on those
     * values (e.g.: JPEG = ".jpg", PNG = ".png", etc.).
     *
     * @param imageData Image data byte array buffer to check
     * @return Image file extension that contains a period (e.g.: ".jpg"), or ".dat" if the file type could not be determined
     */
    private String getImageFileExtension(byte[] imageData) {

        String fileExtension = ".dat";

        // Data shorter than eight bytes always gets ".dat", even when a shorter signature below
        // would match.
        if (imageData != null && imageData.length >= IMAGE_MIN_HEADER_LEN) {

            byte[] headerBytes = Arrays.copyOfRange(imageData, 0, IMAGE_MIN_HEADER_LEN);
            // Each byte becomes two hex digits, so the eight header bytes give a 16-character
            // string to prefix-match.
            String headerAsHex = DatatypeConverter.printHexBinary(headerBytes).toUpperCase();

            if (headerAsHex.startsWith("FFD8FFE0")) { // JPEG
                fileExtension = ".jpg";
            } else if (headerAsHex.startsWith("89504E470D0A1A0A")) { // PNG
                fileExtension = ".png";
            } else if (headerAsHex.startsWith("424D")) { // BMP
                fileExtension = ".bmp";
            } else if (headerAsHex.startsWith("49492A")) { // TIFF
                fileExtension = ".tif";
            } else if (headerAsHex.startsWith("474946")) { // GIF
                fileExtension = ".gif";
            }
        }

        return fileExtension;
    }

    //#endregion
}
