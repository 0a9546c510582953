package com.solterix.rds.library.model;

/**
 * The content block of a site page.
 */
public class RDSSiteContentDTO {
}
