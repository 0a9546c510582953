/*
 * Holds the msg_id and response strings; the JSON keys match the snake_case field names, so no
 * @SerializedName is needed.
 */
package com.solterix.rds.library.api.response;

public class MessageResponse extends RDSApiResponse {
    private String msg_id;
    private String response;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
