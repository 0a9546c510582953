package com.solterix.rds.library.model;

/**
 * A weather forecast entry.
 */
public class RDSMeteoDTO {
}
