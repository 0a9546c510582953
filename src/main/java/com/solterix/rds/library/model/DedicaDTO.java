package com.solterix.rds.library.model;

/**
 * A dedication sent or received.
 */
public class DedicaDTO {
}
