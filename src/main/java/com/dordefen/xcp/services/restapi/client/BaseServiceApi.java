package com.dordefen.xcp.services.restapi.client;

import com.dordefen.xcp.services.restapi.model.ResponseListWrapper;
import com.dordefen.xcp.services.restapi.model.ResponseStatus;
import com.dordefen.xcp.services.restapi.model.ResponseWrapper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.Response;

/**
 * Base API class used to encapsulate common functionality for service API implementation classes
 */
public abstract class BaseServiceApi {

    /**
     * Shared by every request this class builds. It already carries the JSON provider, the API key
     * filter and the TLS context registered by CardServicesClient.
     */
    private final Client restClient;
    private final String serverBaseUri;

    /**
     * Passed to request(...) as the accepted media type, so it picks the response format version
     * for each call.
     */
    public static final String API_VERSION_1_2 = "application/cardservices.api.v1.2+json";
    public static final String API_VERSION_1_3 = "application/cardservices.api.v1.3+json";

    /**
     * Built once because every failed request decodes its body with this same wrapper type. The
     * data part is typed as Object because only the error part is used.
     */
    private final GenericType<ResponseWrapper<Object>> errorResponseType;

    /**
     * Constructs a new BaseServiceApi
     *
     * @param restClient The REST client to be used to make Card Services API requests
     * @param serverBaseUri URI of the Card Services server
     */
    BaseServiceApi(Client restClient, String serverBaseUri) {
        this.restClient = restClient;
        this.serverBaseUri = serverBaseUri;

        this.errorResponseType = buildResponseType(Object.class);
    }

    /**
     * Creates a WebTarget for the specified request path. Specifying a null or empty request path will
     * result in a WebTarget which will request the server base URI.
     *
     * @param requestPath A variable length array of request path elements appended to the server base URI
     * @return A WebTarget for the specified request path
     */
    public WebTarget createWebTarget(String... requestPath) {

        // WebTarget.path returns a new target, so the result must be reassigned or the segment is
        // lost. Each element becomes its own segment: "jobs", "42" gives base/jobs/42. A null
        // array or no arguments leaves the base URI.
        WebTarget webTarget = restClient.target(serverBaseUri);
        if (requestPath != null) {
            for (String pathElem : requestPath) {
                webTarget = webTarget.path(pathElem);
            }
        }

        return webTarget;
    }

    /**
     * Executes a GET request which is expected to produce a response containing a single value
     *
     * @param <T> The value response data type
     * @param resultType The value response data class
     * @return The value from the request response
     */
    protected <T> T executeRequest(WebTarget webTarget, Class<T> resultType, String apiVersion, String message) {

        // Wraps the class in ResponseWrapper<T> so the type argument is still known when the body
        // is read.
        return executeRequest(webTarget, buildResponseType(resultType), apiVersion, message);
    }

    /**
     * Executes a GET request which is expected to produce a response containing a single value
     *
     * @param <T> The value response data type
     * @param resultType The parameterized value response type
     * @return The value from the request response
     */
    protected <T> T executeRequest(WebTarget webTarget, GenericType<ResponseWrapper<T>> resultType, String apiVersion, String message) {

        // Execute the REST request using the specified target and build a wrapper for the response body
        Response response = webTarget.request(apiVersion).get();

        // All card services API requests should return an HTTP 200 OK response
        if (response.getStatus() != Response.Status.OK.getStatusCode()) {
            // Non-200 responses never reach deserialization. The exception is built from the error
            // body when one can be read.
            throw createException(response, message);
        }

        // Deserialize the response entity using the specified response data type
        ResponseWrapper<T> responseEntity;
        // Buffered so createException can read the body again when the wrapper status is a failure
        response.bufferEntity();
        try {
            // A body that cannot be decoded raises CardServicesException rather than
            // CardServicesApiException. This lets callers tell a malformed body from an error the
            // server reported.
            responseEntity = response.readEntity(resultType);
        }
        catch (Exception ex) {
            throw new CardServicesException(message + " - Response deserialization failed", ex);
        }

        // Throw an exception if the response status indicates a failure
        if (responseEntity.getStatus() != ResponseStatus.Success) {
            // A 200 response can still carry a failure status in the wrapper, so both the HTTP
            // status check and this check are needed.
            throw createException(response, message);
        }

        // Return the request result from the response entity
        return responseEntity.getData();
    }

    /**
     * Executes a GET request which is expected to produce a response containing a list of values
     *
     * @param <T> The value response data type
     * @param resultType The value response data class
     * @return List of values from the request response
     */
    protected <T> List<T> executeListRequest(WebTarget webTarget, Class<T> resultType, String apiVersion, String message) {

        // Builds ResponseListWrapper<T> from the element class so each list item is decoded as T.
        return executeListRequest(webTarget, buildResponseListType(resultType), apiVersion, message);
    }

    /**
     * Executes a GET request which is expected to produce a response containing a list of values
     *
     * @param <T> The value response data type
     * @param resultType The parameterized value list response type
     * @return List of values from the request response
     */
    protected <T> List<T> executeListRequest(WebTarget webTarget, GenericType<ResponseListWrapper<T>> resultType, String apiVersion, String message) {

        // Execute the REST request using the specified target and build a wrapper for the response body
        Response response = webTarget.request(apiVersion).get();

        // All card services API requests should return an HTTP 200 OK response
        if (response.getStatus() != Response.Status.OK.getStatusCode()) {
            throw createException(response, message);
        }

        // Deserialize the response entity using the specified response data type
        ResponseListWrapper<T> responseEntity;
        // Buffered so createException can read the body again when the wrapper status is a failure
        response.bufferEntity();
        try {
            responseEntity = response.readEntity(resultType);
        } catch (Exception ex) {
            throw new CardServicesException(message + " - Response deserialization failed", ex);
        }

        // Throw an exception if the response status indicates a failure
        if (responseEntity.getStatus() != ResponseStatus.Success) {
            // As with single values, an HTTP 200 alone is not success; the wrapper status must
            // also be Success.
            throw createException(response, message);
        }

        // Return the request result from the response entity
        return responseEntity.getData();
    }

    /**
     * Executes a POST request which is expected to produce a response containing a single value of a specific
     * data type.
     *
     * @param webTarget The web target for the POST request
     * @param requestEntity Entity to be passed in the POST request body
     * @param resultType Response data type expected in the POST response body
     * @param message Message to be included in the base CardServicesApiException if the request fails
     *
     * @return The value from the request response
     */
    protected <T> T postRequest(WebTarget webTarget, Entity<?> requestEntity, GenericType<ResponseWrapper<T>> resultType, String apiVersion, String message) {

        // Execute the POST request using the specified target and build a wrapper for the response body
        Response response = webTarget.request(apiVersion).post(requestEntity);

        // All card services API requests should return an HTTP 200 OK response
        if (response.getStatus() != Response.Status.OK.getStatusCode()) {
            // POST keeps the same contract as GET: HTTP 200 plus a Success wrapper status, else an
            // exception.
            throw createException(response, message);
        }

        // Deserialize the response entity using the specified response data type
        ResponseWrapper<T> responseEntity;
        // Buffered so createException can read the body again when the wrapper status is a failure
        response.bufferEntity();
        try {
            responseEntity = response.readEntity(resultType);
        }
        catch (Exception ex) {
            throw new CardServicesException(message + " - Response deserialization failed", ex);
        }

        // Throw an exception if the response status indicates a failure
        if (responseEntity.getStatus() != ResponseStatus.Success) {
            throw createException(response, message);
        }

        // Return the request result from the response entity
        return responseEntity.getData();
    }

    /**
     * Helper method to create a parameterized type for a single value response
     *
     * @param <T> The value response data type
     * @param resultType The value response data class
     *
     * @return GenericType instance for a parameterized response type
     */
    protected static <T> GenericType<ResponseWrapper<T>> buildResponseType(Class<T> resultType) {

        // Create the generic response data type
        Type genericResultType = new GenericType<T>(resultType) { }.getType();

        // Create the parameterized response type
        ParameterizedType parameterizedWrapperType = buildParameterizedType(ResponseWrapper.class, genericResultType);

        // Return the generic type for the response wrapper type
        return new GenericType<ResponseWrapper<T>>(parameterizedWrapperType) { };
    }

    /**
     * Helper method to create a parameterized type for a list value response
     *
     * @param <T> The value response data type
     * @param resultType The value response data class
     * @return GenericType instance for a parameterized response type
     */
    protected static <T> GenericType<ResponseListWrapper<T>> buildResponseListType(Class<T> resultType) {

        // Create the generic response data type
        Type genericResultType = new GenericType<T>(resultType) { }.getType();

        // Create the parameterized response type
        ParameterizedType parameterizedWrapperType = buildParameterizedType(ResponseListWrapper.class, genericResultType);

        // Return the generic type for the response wrapper type
        return new GenericType<ResponseListWrapper<T>>(parameterizedWrapperType) { };
    }

    /**
     * Helper method to create a parameterized value for use as a type argument
     *
     * @param rawType Class type to be used as the parameterized type
     * @param typeArgs Type arguments to be included in the parameterized value
     *
     * @return parameterized type
     */
    public static ParameterizedType buildParameterizedType(Type rawType, Type... typeArgs) {

        // Create the parameterized type for the specified data type
        return new ParameterizedType() {

            @Override
            public Type[] getActualTypeArguments() {
                // These are the type arguments given by the caller; the response type builders
                // pass exactly one, the value or element type.
                return typeArgs;
            }

            @Override
            public Type getOwnerType() {
                // No owner type is reported, which describes a raw type that is not a nested
                // class.
                return null;
            }

            @Override
            public Type getRawType() {
                // The raw type is the wrapper class itself, so the result reads as
                // ResponseWrapper<T> or ResponseListWrapper<T>.
                return rawType;
            }
        };
    }

    /**
     * Helper method to create an API exception from a failed request response
     *
     * @param response The failed request response
     * @param message Message used when the response carries no error details
     *
     * @return The API exception for the failed request
     */
    protected CardServicesApiException createException(Response response, String message) {

        String statusCode, errorMessage;
        // Any failure while reading the body falls back to the HTTP status and the caller's
        // message. This includes a body with no error part, where getError() yields null.
        try {
            // Deserialize the response entity as an error response wrapper
            ResponseWrapper<Object> errorResponse = response.readEntity(errorResponseType);
            
            if (errorResponse != null) {
                // When the body decodes, the code and message come from the server and replace the
                // HTTP status completely.
                statusCode = errorResponse.getError().getCode();
                errorMessage = errorResponse.getError().getMessage();
            } else {
                // With no body at all, the numeric HTTP status and its reason phrase are used: for
                // example "404" with "message - Not Found".
                statusCode = Integer.toString(response.getStatusInfo().getStatusCode());
                errorMessage = message + " - " + response.getStatusInfo().getReasonPhrase();
            }
        }
        catch (Exception ex) {
            statusCode = Integer.toString(response.getStatus());
            errorMessage = message;
        }

        return new CardServicesApiException(statusCode, errorMessage);
    }
}
