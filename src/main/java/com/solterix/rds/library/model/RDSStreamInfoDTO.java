/*
 * Plain holder for a radio stream's descriptive data: radio name and two images, stream name, id
 * and info text, and three stream URLs. It has no JSON annotations, so any by-name mapper binds
 * each field to a key of the same spelling. The class does no choosing among the URLs itself.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;

public class RDSStreamInfoDTO implements Serializable {
	private String info;
	private String radioImage;
	private String radioBigImage;
	private String radioName;
	private String streamName;
	private String streamInfo;
	/**
	 * streamPrivateUrl, streamPublicUrl and streamPrivateBackupUrl are separate fields with no
	 * link between them here. Whatever picks one to play, or falls back to the backup, does so
	 * outside this class.
	 */
	private String streamPrivateUrl;
	private String streamPublicUrl;
	/**
	 * The id is held as text, so comparisons need equals rather than ==.
	 */
	private String streamId;
	private String streamPrivateBackupUrl;


	/**
	 * The empty constructor leaves every field null until set.
	 */
	public RDSStreamInfoDTO() {}


	public String getRadioBigImage() {
		return radioBigImage;
	}

	public void setRadioBigImage(String radioBigImage) {
		this.radioBigImage = radioBigImage;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getStreamInfo() {
		return streamInfo;
	}

	public void setStreamInfo(String streamInfo) {
		this.streamInfo = streamInfo;
	}

	public String getRadioName() {
		return radioName;
	}
	public void setRadioName(String radioName) {
		this.radioName = radioName;
	}
	public String getRadioImage() {
		return radioImage;
	}
	public void setRadioImage(String radioImage) {
		this.radioImage = radioImage;
	}
	public String getStreamName() {
		return streamName;
	}
	public void setStreamName(String streamName) {
		this.streamName = streamName;
	}
	public String getStreamPrivateUrl() {
		return streamPrivateUrl;
	}
	public void setStreamPrivateUrl(String streamPrivateUrl) {
		this.streamPrivateUrl = streamPrivateUrl;
	}
	public String getStreamPublicUrl() {
		return streamPublicUrl;
	}
	public void setStreamPublicUrl(String streamPublicUrl) {
		this.streamPublicUrl = streamPublicUrl;
	}
	public String getStreamId() {
		return streamId;
	}
	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}
	public String getStreamPrivateBackupUrl() {
		return streamPrivateBackupUrl;
	}
	public void setStreamPrivateBackupUrl(String streamPrivateBackupUrl) {
		this.streamPrivateBackupUrl = streamPrivateBackupUrl;
	}
	
}
