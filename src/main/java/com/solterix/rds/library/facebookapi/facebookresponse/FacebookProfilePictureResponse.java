/*
 * Serializable holder for one ProfilePictureDTO kept in the data field, which callers read and
 * write through a plain getter and setter.
 */
package com.solterix.rds.library.facebookapi.facebookresponse;

import com.solterix.rds.library.model.ProfilePictureDTO;

import java.io.Serializable;

public class FacebookProfilePictureResponse implements Serializable {

    ProfilePictureDTO data;

    public ProfilePictureDTO getData() {
        return data;
    }

    public void setData(ProfilePictureDTO data) {
        this.data = data;
    }
}
