package com.dordefen.xcp.services.restapi.client;

import com.dordefen.xcp.services.restapi.model.Device;
import com.dordefen.xcp.services.restapi.model.PrintDestination;
import com.dordefen.xcp.services.restapi.model.PublicKeyCertificate;
import com.dordefen.xcp.services.restapi.model.ResponseListWrapper;
import com.dordefen.xcp.services.restapi.model.ResponseWrapper;

import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.GenericType;

/**
 * Thin client for the device endpoints. Every call builds a target under the server base URI and
 * delegates to the base-class request helpers with the v1.2 media type. JobApi depends on this
 * class for destination certificates.
 */
public class DeviceApi extends BaseServiceApi {

    //#region Private Variables

    private final GenericType<ResponseWrapper<Device>> deviceResultType = buildResponseType(Device.class);
    /**
     * Response types are built once per instance and reused on every call, so a request does not
     * rebuild the generic type token.
     */
    private final GenericType<ResponseWrapper<PublicKeyCertificate>> publicKeyCertificateResultType = buildResponseType(PublicKeyCertificate.class);
    private final GenericType<ResponseListWrapper<Device>> deviceListResultType = buildResponseListType(Device.class);
    private final GenericType<ResponseListWrapper<PrintDestination>> printDestinationListResultType = buildResponseListType(PrintDestination.class);

    //#endregion

    //#region Constructors

    /**
     * Constructor for creating a new DeviceApi object.
     *
     * @param restClient The REST client to use to make the REST API calls
     * @param serverBaseUri The full server URI for the REST API server (e.g.: "https://localhost/cardservices/")
     * @throws IllegalArgumentException Thrown if the REST client parameter is null
     * @throws IllegalArgumentException Thrown if the server base URI parameter is blank or null
     */
    DeviceApi(Client restClient, String serverBaseUri) {
        // The base constructor validates both arguments; nothing else is configured here.
        super(restClient, serverBaseUri);
    }

    //#endregion

    //#region Public Methods
    /**
     * Gets a list of available devices from the REST server. Requires
     * cardservices.api.v1.2+json components be available on the server's
     * classpath.
     *
     * @return List of available Device objects from the REST server
     * @throws CardServicesException Thrown if information is not returned from the server
     */
    public List<Device> getDevices() {
        WebTarget target = this.createWebTarget("devices");
        return this.executeListRequest(target, this.deviceListResultType, API_VERSION_1_2, "Error getting devices");
    }

    /**
     * Gets a list of available devices from the REST server for the specified
     * organization name or unique ID. Requires cardservices.api.v1.2+json
     * components be available on the server's classpath.
     *
     * @param organizationId The organization name or unique ID
     * @return List of available Device objects for the organization
     * @throws IllegalArgumentException Thrown if the organization ID parameter is blank or null
     * @throws CardServicesException Thrown if information is not returned from the server
     */
    public List<Device> getDevices(String organizationId) {
        // The organization is sent as a matrix parameter on the "devices" segment
        // (devices;orgId=<id>), not as a path segment or query string, so the path stays the same
        // as the unfiltered call.
        WebTarget target = this.createWebTarget("devices").matrixParam("orgId", organizationId);
        return this.executeListRequest(target, this.deviceListResultType, API_VERSION_1_2, "Error getting devices");
    }

    /**
     * Gets the specified device from the REST server. Requires
     * cardservices.api.v1.2+json components be available on the server's
     * classpath.
     *
     * @param deviceId Unique ID of the device to get
     * @return Device object if found, null otherwise
     * @throws IllegalArgumentException Thrown if the device ID parameter is blank or null
     * @throws CardServicesException Thrown if information is not returned from the server
     */
    public Device getDevice(String deviceId) {
        // The device ID becomes a path segment under "devices". The base helper's handling of a
        // missing device decides whether null comes back.
        WebTarget target = this.createWebTarget("devices", deviceId);
        return this.executeRequest(target, this.deviceResultType, API_VERSION_1_2, "Error getting device");
    }
    
    /**
     * Gets a list of available print destinations from the REST server. Requires
     * cardservices.api.v1.2+json components be available on the server's
     * classpath.
     *
     * @return List of available PrintDestination objects from the REST server
     * @throws CardServicesException Thrown if information is not returned from the server
     */
    public List<PrintDestination> getPrintDestinations() {
        // "print_destinations" is a fixed segment under "devices", so this path has the same shape
        // as getDevice's path with that literal as the ID.
        WebTarget target = this.createWebTarget("devices", "print_destinations");
        return this.executeListRequest(target, this.printDestinationListResultType, API_VERSION_1_2, "Error getting print destinations");
    }

    /**
     * Gets a list of available print destinations from the REST server for the
     * specified organization name or unique ID. Requires
     * cardservices.api.v1.2+json components be available on the server's
     * classpath.
     *
     * @param organizationId The organization name or unique ID
     * @return List of available PrintDestination objects for the organization
     * @throws IllegalArgumentException Thrown if the organization ID parameter is blank or null
     * @throws CardServicesException Thrown if information is not returned from the server
     */
    public List<PrintDestination> getPrintDestinations(String organizationId) {
        WebTarget target = this.createWebTarget("devices", "print_destinations").matrixParam("orgId", organizationId);
        return this.executeListRequest(target, this.printDestinationListResultType, API_VERSION_1_2, "Error getting print destinations");
    }
    
    /**
     * Gets the public key certificate information for the specified print
     * destination.
     *
     * @param destinationId Unique ID of the print destination
     * @return PublicKeyCertificate object if found, null otherwise
     * @throws IllegalArgumentException Thrown if the destination ID parameter is blank or null
     * @throws CardServicesException Thrown if information is not returned from the server
     */
    public PublicKeyCertificate getDestinationPublicKey(String destinationId) {
        // Certificates come from the "security" tree, not "devices".
        // JobApi.createProductionRequest calls this once per service to get the key that encrypts
        // that service's images and parameters.
        WebTarget target = this.createWebTarget("security", "destinations", destinationId, "cert", "encryption");
        return this.executeRequest(target, this.publicKeyCertificateResultType, API_VERSION_1_2, "Error getting print destination public key");
    }

    //#endregion
    
}
