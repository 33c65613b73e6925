/*
 * Names one job resource by its key and a type string; unlike JobImageResource, it carries no
 * image bytes.
 */
package com.dordefen.xcp.services.restapi.model;

public class JobResource {

    private String resourceKey;
    private String resourceType;

    public String getResourceKey() {
        return resourceKey;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }
}
