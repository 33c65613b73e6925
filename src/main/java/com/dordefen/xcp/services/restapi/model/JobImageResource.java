/*
 * Pairs a resource key with the raw bytes of one job image; the array is stored and returned as
 * given, without a copy.
 */
package com.dordefen.xcp.services.restapi.model;

public class JobImageResource {

    private String resourceKey;
    private byte[] imageData;

    public String getResourceKey() {
        return resourceKey;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }
}
