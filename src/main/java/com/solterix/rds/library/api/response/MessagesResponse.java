/*
 * Parses the messages answer into a list of MessageDTO, next to the inherited status.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.MessageDTO;

import java.util.List;

/**
 * The messages list, newest first.
 */
public class MessagesResponse extends RDSApiResponse {
    private List<MessageDTO> data;

    public List<MessageDTO> getData() {
        return data;
    }
}
