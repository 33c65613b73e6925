/*
 * Holds a destination's certificate as text, a PEM block in the tests, together with a list of
 * algorithm names; the list is stored as given.
 */
package com.dordefen.xcp.services.restapi.model;

import java.util.List;

public class PublicKeyCertificate {

    private String certificate;
    private List<String> algorithms;

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public List<String> getAlgorithms() {
        return algorithms;
    }

    public void setAlgorithms(List<String> algorithms) {
        this.algorithms = algorithms;
    }
}
