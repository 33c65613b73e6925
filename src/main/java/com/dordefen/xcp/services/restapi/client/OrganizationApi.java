/*
 * Reads organizations, their organizational units, and locations from the REST API. Each method
 * builds a path under "organizations" with the base class's createWebTarget. It then passes that
 * path, the matching prebuilt response type and API version 1.2 to executeRequest for a single
 * item, or to executeListRequest for a list. No method changes anything on the server.
 */
package com.dordefen.xcp.services.restapi.client;

import com.dordefen.xcp.services.restapi.model.Location;
import com.dordefen.xcp.services.restapi.model.Organization;
import com.dordefen.xcp.services.restapi.model.OrganizationalUnit;
import com.dordefen.xcp.services.restapi.model.ResponseListWrapper;
import com.dordefen.xcp.services.restapi.model.ResponseWrapper;

import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.GenericType;

public class OrganizationApi extends BaseServiceApi {

	/**
	 * Built once per instance and shared by all calls. GenericType keeps the full generic type, so
	 * the JSON reader can bind ResponseWrapper<Organization> despite type erasure.
	 */
	private final GenericType<ResponseWrapper<Organization>> organizationResultType = buildResponseType(Organization.class);
	private final GenericType<ResponseWrapper<OrganizationalUnit>> organizationalUnitResultType = buildResponseType(OrganizationalUnit.class);
	private final GenericType<ResponseWrapper<Location>> locationResultType = buildResponseType(Location.class);

	/**
	 * List counterparts, used by the endpoints that return several items in one response.
	 */
	private final GenericType<ResponseListWrapper<Organization>> organizationListResultType = buildResponseListType(Organization.class);
	private final GenericType<ResponseListWrapper<OrganizationalUnit>> organizationalUnitListResultType = buildResponseListType(OrganizationalUnit.class);
	private final GenericType<ResponseListWrapper<Location>> locationListResultType = buildResponseListType(Location.class);

	/**
	 * Package-private, so only code in the client package can create instances.
	 */
	OrganizationApi(Client restClient, String serverBaseUri) {
		super(restClient, serverBaseUri);
	}

	public List<Organization> getOrganizations() {
        WebTarget target = createWebTarget("organizations");
		return executeListRequest(target, organizationListResultType, API_VERSION_1_2, "Error getting organizations");
	}

	public Organization getOrganization(String organizationId) {
        // Path: organizations/{organizationId}.
        WebTarget target = createWebTarget("organizations", organizationId);
		return executeRequest(target, organizationResultType, API_VERSION_1_2, "Error getting organization");
	}

	public List<OrganizationalUnit> getOrganizationalUnits(String organizationId) {
		// Path: organizations/{organizationId}/organizationalunits.
		WebTarget target = createWebTarget("organizations", organizationId, "organizationalunits");
		return executeListRequest(target, organizationalUnitListResultType, API_VERSION_1_2,
															"Error getting organizational units");
	}

	public OrganizationalUnit getOrganizationalUnit(String organizationalUnitId) {
		// A unit is fetched by its own id under the fixed segment "organizationalunits", with no
		// organization id in the path: organizations/organizationalunits/{unitId}.
		WebTarget target = createWebTarget("organizations", "organizationalunits", organizationalUnitId);
		return executeRequest(target, organizationalUnitResultType, API_VERSION_1_2,
				"Error getting organizational unit");
	}

	public List<Location> getOrganizationLocations(String organizationId) {
		WebTarget target = createWebTarget("organizations", organizationId, "locations");
		return executeListRequest(target, locationListResultType, API_VERSION_1_2,
				"Error getting locations for organization");
	}

	public List<Location> getOrganizationalUnitLocations(String organizationalUnitId) {
		// Path: organizations/organizationalunits/{unitId}/locations.
		WebTarget target = createWebTarget("organizations", "organizationalunits", organizationalUnitId, "locations");
		return executeListRequest(target, locationListResultType, API_VERSION_1_2,
				"Error getting locations for organizational unit");
	}

	public Location getLocation(String locationId) {
		// A location is addressed only by its own id:
		// organizations/organizationalunits/locations/{locationId}.
		WebTarget target = createWebTarget("organizations", "organizationalunits", "locations", locationId);
		return executeRequest(target, locationResultType, API_VERSION_1_2, "Error getting location");
	}

}
