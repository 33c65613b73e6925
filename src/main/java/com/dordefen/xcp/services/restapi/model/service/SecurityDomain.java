/*
 * Plain bean holding a security domain's id, encryption key, domain type and destination as
 * strings. Setters store whatever they are given without checks, so each field stays null until it
 * is set and each getter returns exactly what was stored.
 */
package com.dordefen.xcp.services.restapi.model.service;

public class SecurityDomain {

    private String domainId;
    private String encryptionKey;
    private String domainType;
    private String destination;

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(final String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public String getDomainType() {
        return domainType;
    }

    public void setDomainType(final String domainType) {
        this.domainType = domainType;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(final String destination) {
        this.destination = destination;
    }
}
