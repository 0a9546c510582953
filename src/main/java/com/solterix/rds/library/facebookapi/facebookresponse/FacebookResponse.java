package com.solterix.rds.library.facebookapi.facebookresponse;

/**
 * Base of the answers parsed from the Graph API.
 */
public class FacebookResponse {
}
