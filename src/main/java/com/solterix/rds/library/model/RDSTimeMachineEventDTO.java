package com.solterix.rds.library.model;

/**
 * An event of the time machine.
 */
public class RDSTimeMachineEventDTO {
}
