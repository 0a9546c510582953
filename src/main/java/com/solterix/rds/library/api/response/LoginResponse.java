package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSUserDTO;

/**
 * The logged-in user, with the auth token of the session.
 */
public class LoginResponse extends RDSApiResponse {
    /**
     * A null user here logs the data manager out, even when a user was logged in before.
     */
    private RDSUserDTO data;

    public RDSUserDTO getData() {
        return data;
    }
}
