package com.solterix.rds.library.model;

/**
 * A file attached to a multipart request.
 */
public class AttachmentFile {
}
