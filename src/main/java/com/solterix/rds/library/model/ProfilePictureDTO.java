package com.solterix.rds.library.model;

/**
 * A Facebook profile picture.
 */
public class ProfilePictureDTO {
}
