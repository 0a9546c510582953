package com.solterix.rds.library.model;

/**
 * A key and value answered by the API.
 */
public class BasicPair {
}
