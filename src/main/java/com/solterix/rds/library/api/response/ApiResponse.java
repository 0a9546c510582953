package com.solterix.rds.library.api.response;

/**
 * Base of the answers that carry no status.
 */
public class ApiResponse {
}
