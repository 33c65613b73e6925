/*
 * Describes one print destination by its id and name; a service's destination is set to this id
 * before it is submitted.
 */
package com.dordefen.xcp.services.restapi.model;

public class PrintDestination {

    private String destinationId;
    private String name;

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
