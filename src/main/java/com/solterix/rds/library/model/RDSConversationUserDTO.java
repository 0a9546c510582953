package com.solterix.rds.library.model;

import java.io.Serializable;

/**
 * The other user of a conversation.
 */
public class RDSConversationUserDTO implements Serializable {
}
