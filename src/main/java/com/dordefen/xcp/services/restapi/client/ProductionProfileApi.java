/*
 * Lists and fetches production profiles, reads a profile's parameters, and submits filled-in
 * parameters to get back a production request template. Reads go through executeRequest or
 * executeListRequest, and configuring goes through postRequest, all with API version 1.2.
 * getProductionProfileParameters returns the ProductionProfileConfig that
 * configureProductionProfile takes, so a caller can set parameter values between the two calls.
 */
package com.dordefen.xcp.services.restapi.client;

import com.dordefen.xcp.services.restapi.model.ProductionProfile;
import com.dordefen.xcp.services.restapi.model.ProductionProfileConfig;
import com.dordefen.xcp.services.restapi.model.ProductionProfileParameter;
import com.dordefen.xcp.services.restapi.model.ResponseListWrapper;
import com.dordefen.xcp.services.restapi.model.ResponseWrapper;
import com.dordefen.xcp.services.restapi.model.service.ProductionRequestTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.MultiPart;

public class ProductionProfileApi extends BaseServiceApi {

	private final GenericType<ResponseWrapper<ProductionProfile>> profileResultType = buildResponseType(ProductionProfile.class);
	private final GenericType<ResponseListWrapper<ProductionProfile>> profileListResultType = buildResponseListType(ProductionProfile.class);
	private final GenericType<ResponseListWrapper<ProductionProfileParameter>>
																		profileParaListResultType = buildResponseListType(ProductionProfileParameter.class);
	private final GenericType<ResponseWrapper<ProductionRequestTemplate>>
																	templateResultType = buildResponseType(ProductionRequestTemplate.class);

	ProductionProfileApi(Client restClient, String serverBaseUri) {
		super(restClient, serverBaseUri);
	}

	public List<ProductionProfile> getProductionProfiles() {
        WebTarget target = createWebTarget("production_profiles");
		return executeListRequest(target, profileListResultType, API_VERSION_1_2, "Error getting production profiles");
	}

	public List<ProductionProfile> getProductionProfiles(String organizationId) {
        // matrixParam attaches ";orgId=<id>" to the last path segment, giving
        // production_profiles;orgId=42 rather than a query string.
        WebTarget target = createWebTarget("production_profiles").matrixParam("orgId", organizationId);
		return executeListRequest(target, profileListResultType, API_VERSION_1_2, "Error getting production profiles");
	}

	public ProductionProfile getProductionProfile(String profileId) {
        WebTarget target = createWebTarget("production_profiles", profileId);
		return executeRequest(target, profileResultType, API_VERSION_1_2, "Error getting production profile");
	}

	public ProductionProfileConfig getProductionProfileParameters(String profileId) {
		// The profile id follows a fixed "params" segment: production_profiles/params/{profileId}.
		WebTarget target = createWebTarget("production_profiles", "params", profileId);
		List<ProductionProfileParameter> params = executeListRequest(target, profileParaListResultType,
				API_VERSION_1_2, "Error getting production profile parameters");
		// If the parameter list comes back null, the ProductionProfileConfig constructor throws
		// IllegalArgumentException.
		return new ProductionProfileConfig(profileId, params);
	}

	public ProductionRequestTemplate configureProductionProfile(ProductionProfileConfig profileConfig) {
		if (profileConfig == null)
			throw new IllegalArgumentException("Profile config parameter is null");

		// Maps parameter names to values. If two parameters share a name, the later value wins.
		Map<String, String> profileConfigParams = new HashMap<>();
		// Validate profile parameters
		for (ProductionProfileParameter parameter : profileConfig.getProfileParameters()) {
			// Validation runs before anything is built or sent. If a validator throws, the loop
			// stops and no request is posted.
			parameter.getValidatorList().forEach(validator ->
					validator.validate(parameter.getValue()));
			profileConfigParams.put(parameter.getName(), parameter.getValue());
		}

		// Two form parts: the profile id as plain text, and the name-to-value map serialized as
		// JSON.
		MultiPart multiPart = new MultiPart()
				.bodyPart(new FormDataBodyPart("profileId", profileConfig.getProfileId(), MediaType.TEXT_PLAIN_TYPE))
				.bodyPart(new FormDataBodyPart("config", profileConfigParams, MediaType.APPLICATION_JSON_TYPE));

		Entity<MultiPart> requestEntity = Entity.entity(multiPart, MediaType.MULTIPART_FORM_DATA_TYPE);

		WebTarget target = createWebTarget("production_profiles", "configure");

		ProductionRequestTemplate requestTemplate = postRequest(target, requestEntity, templateResultType,
				API_VERSION_1_2, "Error configuring production profile");
		// Update parameters of production template to match given parameters in profile config
		requestTemplate.getProfileParameters().clear();
		// After this, the template's parameters are exactly the validated local map; any entries
		// the server returned are discarded.
		requestTemplate.getProfileParameters().putAll(profileConfigParams);

		return requestTemplate;
	}

}
