/*
 * Kinds of service; CardRequest is its only constant.
 */
package com.dordefen.xcp.services.restapi.model.service;

public enum ServiceType {
    CardRequest
}
