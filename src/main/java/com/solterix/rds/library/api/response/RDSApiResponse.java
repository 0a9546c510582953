package com.solterix.rds.library.api.response;

/**
 * Base of the RDS API answers: a negative status is an error.
 */
public class RDSApiResponse {
    /**
     * Stays 0 when the JSON answer carries no status.
     */
    private int status;

    public int getStatus() {
        return status;
    }
}
