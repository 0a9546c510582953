/*
 * Pairs an object id with a like count. toSend is transient, so Gson and Java serialization both
 * skip it, and it is false after either kind of reading.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;

public class RDSLikeDTO implements Serializable {
    private String objId;
    private int likes;

    private transient boolean toSend;

    public RDSLikeDTO(){}
    public RDSLikeDTO(String objId, int likes){
        this.objId = objId;
        this.likes = likes;
    }

    /**
     * Shorthand for a single like: the count starts at 1 and toSend is explicitly false.
     */
    public RDSLikeDTO(String objId){
        this.objId = objId;
        this.likes = 1;
        this.toSend = false;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public boolean isToSend() {
        return toSend;
    }

    public void setToSend(boolean toSend) {
        this.toSend = toSend;
    }
}
