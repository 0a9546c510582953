/*
 * Serializable response that holds one post identifier string, read and written through a plain
 * getter and setter.
 */
package com.solterix.rds.library.facebookapi.facebookresponse;

import java.io.Serializable;

public class FacebookPostResultResponse extends FacebookResponse implements Serializable {

    private String post_id;

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }
}
