/*
 * Pairs a BaseParameter, written and read under the JSON name "parameter", with the text of the
 * security domain it goes with.
 */
package com.dordefen.xcp.services.restapi.model.service;

import com.dordefen.xcp.services.restapi.model.parameters.BaseParameter;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Parameter {

	@JsonProperty("parameter")
	private BaseParameter data;
	private String securityDomain;

	public Parameter() {
	}

	public Parameter(BaseParameter paramData, String securityDomain) {
		this.data = paramData;
		this.securityDomain = securityDomain;
	}

	/**
	 * Delegates to the wrapped parameter, so data must be set first or this throws
	 * NullPointerException.
	 */
	public DataType getDataType() {
	    return data.getDataType();
    }

	public BaseParameter getData() {
		return data;
	}

	public void setData(final BaseParameter data) {
		this.data = data;
	}

	public String getSecurityDomain() {
		return securityDomain;
	}

	public void setSecurityDomain(String securityDomain) {
		this.securityDomain = securityDomain;
	}
}
