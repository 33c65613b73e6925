/*
 * String constants for the status values a job's status text can hold.
 */
package com.dordefen.xcp.services.restapi.model;

public class JobStatus {
    public static final String Submitted = "Submitted";
    public static final String Printed = "Printed";
    public static String Failed = "Failed";
    public static final String Deleted = "Deleted";
}
