package com.solterix.rds.library.facebookapi.facebookresponse;

/**
 * Answer of a Graph API delete.
 */
public class FacebookRemoveItemResponse extends FacebookResponse {
}
