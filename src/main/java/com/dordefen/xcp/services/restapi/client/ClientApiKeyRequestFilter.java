package com.dordefen.xcp.services.restapi.client;

import javax.annotation.Priority;
import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;
import javax.ws.rs.core.MultivaluedMap;

/**
 * Client request filter used to apply the API key credentials for every client request 
 */
@Priority(3000)
public class ClientApiKeyRequestFilter implements Feature, ClientRequestFilter {

  /**
   * Header names added to every outgoing request.
   */
  private static final String CLIENT_API_KEY = "HFC-Client-Api-Key";
  private static final String CLIENT_SDK_NAME = "HFC-Client-SDK-Name";
  private static final String CLIENT_SDK_VERSION = "HFC-Client-SDK-Version";
  
  private final String sdkVersion;
  private final CardServicesClientConfig clientConfig;

  /**
   * Constructs a new ClientRequestFilter configured to apply the API key credentials
   * for a client configuration and SDK version
   * 
   * @param clientConfig The client configuration providing the API key
   * @param sdkVersion The SDK version sent with every request
   */
  ClientApiKeyRequestFilter(CardServicesClientConfig clientConfig, String sdkVersion) {

    // The config is kept rather than the key, so the filter sees later changes to the API key.
    if (clientConfig == null) {
      throw new IllegalArgumentException("Card services client config is null");
    }
    
    this.sdkVersion = sdkVersion;
    this.clientConfig = clientConfig;    
  }

  @Override
  public boolean configure(FeatureContext context) {
    
    // When used as a Feature, this registers the same instance as the request filter.
    context.register(this);
    return true;
  }

  @Override
  public void filter(ClientRequestContext requestContext) {

    // Add the client API key credential to the request headers
    MultivaluedMap<String, Object> requestHeaders = requestContext.getHeaders();
    // add appends, so a header already set on the request gains a second value instead of being
    // replaced.
    requestHeaders.add(CLIENT_API_KEY, clientConfig.getApiKey());

    // Add the client SDK name and version to the request headers
    requestHeaders.add(CLIENT_SDK_NAME, "HFC Client SDK for Java");
    // Fixed at construction. It is the static version read from the SDK properties, or "0.0.0" if
    // none was usable.
    requestHeaders.add(CLIENT_SDK_VERSION, sdkVersion);
  }  
}
