package com.solterix.rds.library.model;

/**
 * An item of a typed list, such as a joke type.
 */
public class RDSPairDTO {
}
