/*
 * Kinds of parameter value; fromString trims and ignores case, and returns null rather than
 * throwing for null, blank or unknown text.
 */
package com.dordefen.xcp.services.restapi.model.service;

public enum DataType
{
		Text,
		Image,
		Date,
		Integer,
		List;


	public static DataType fromString(String dataTypeStr) {
		String trimmedName = (null != dataTypeStr) ? dataTypeStr.trim() : "";
		for (DataType dataType : DataType.values()) {
			if (trimmedName.equalsIgnoreCase(dataType.name())) {
				return dataType;
			}
		}
		return null;
	}
}
