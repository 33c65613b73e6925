/*
 * Holds one job as exchanged with the REST API. It carries ids for the job, its device and its
 * location, a status with a message, a deletion request flag with a message, service data,
 * attached resources, and submit and last-update times. It has only getters and setters plus the
 * implicit no-arg constructor, so a JSON mapper can create and fill it.
 */
package com.dordefen.xcp.services.restapi.model;

import java.time.ZonedDateTime;
import java.util.List;

public class Job {

    private String deviceUniqueId;
    private String locationUniqueId;
    private String jobUniqueId;
    private String jobName;
    /**
     * Free text rather than an enum, so any status string from the server is kept. JobStatus holds
     * the known values as constants.
     */
    private String jobStatus;
    private String jobStatusMessage;
    /**
     * Primitive, so it reads false rather than null when never set.
     */
    private boolean jobDeletionRequested;
    private String jobDeletionMessage;
    /**
     * Stays null until set; unlike ServiceData's own field, nothing is created here by default.
     */
    private ServiceData serviceData;
    private List<JobResource> jobResources;
    /**
     * ZonedDateTime keeps the zone offset. Binding it from JSON needs a mapper configured for
     * java.time types.
     */
    private ZonedDateTime submitDate;
    private ZonedDateTime lastUpdate;

    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }

    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }

    public String getLocationUniqueId() {
        return locationUniqueId;
    }

    public void setLocationUniqueId(String locationUniqueId) {
        this.locationUniqueId = locationUniqueId;
    }

    public String getJobUniqueId() {
        return jobUniqueId;
    }

    public void setJobUniqueId(String jobUniqueId) {
        this.jobUniqueId = jobUniqueId;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }

    public String getJobStatusMessage() {
        return jobStatusMessage;
    }

    public void setJobStatusMessage(String jobStatusMessage) {
        this.jobStatusMessage = jobStatusMessage;
    }

    /**
     * A boolean getter with the "get" prefix instead of "is". JavaBeans and Jackson both accept it
     * and name the property jobDeletionRequested.
     */
    public boolean getJobDeletionRequested() {
        return jobDeletionRequested;
    }

    public void setJobDeletionRequested(boolean jobDeletionRequested) {
        this.jobDeletionRequested = jobDeletionRequested;
    }

    public String getJobDeletionMessage() {
        return jobDeletionMessage;
    }

    public void setJobDeletionMessage(String jobDeletionMessage) {
        this.jobDeletionMessage = jobDeletionMessage;
    }

    public ServiceData getServiceData() {
        return serviceData;
    }

    public void setServiceData(ServiceData serviceData) {
        this.serviceData = serviceData;
    }

    public List<JobResource> getJobResources() {
        return jobResources;
    }

    public void setJobResources(List<JobResource> jobResources) {
        this.jobResources = jobResources;
    }

    public ZonedDateTime getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(ZonedDateTime submitDate) {
        this.submitDate = submitDate;
    }

    public ZonedDateTime getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(ZonedDateTime lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

}
