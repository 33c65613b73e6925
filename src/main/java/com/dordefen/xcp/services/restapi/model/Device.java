/*
 * Describes one device as a mutable bean: its unique id, its display name and the id of the
 * location it belongs to.
 */
package com.dordefen.xcp.services.restapi.model;

public class Device {

    /**
     * This is the id that is looked up by getDevice; in the tests an unknown id gives a NotFound
     * error.
     */
    private String deviceUniqueId;
    private String name;
    private String locationUniqueId;

    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }

    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocationUniqueId() {
        return locationUniqueId;
    }

    public void setLocationUniqueId(String locationUniqueId) {
        this.locationUniqueId = locationUniqueId;
    }
}
