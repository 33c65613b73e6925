/*
 * A ResponseWrapper whose payload is a list. Null properties are left out of the JSON.
 */
package com.dordefen.xcp.services.restapi.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResponseListWrapper<T> extends ResponseWrapper<List<T>> {

}
