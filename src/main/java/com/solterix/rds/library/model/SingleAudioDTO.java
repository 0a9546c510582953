/*
 * Holds the data for one playable audio entry, with getters and setters: an identifier, an integer
 * type, media and image URLs, file name, author, titles, a list position and a preroll-skip flag.
 * The class is Serializable, but the playing, buffering and not-valid flags are transient, so a
 * deserialized copy has all three set to false. Two entries are equal when their ids match
 * ignoring case and their integer types are the same.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;

public class SingleAudioDTO implements Serializable {
    private String objId;
    /**
     * Compared as a plain int in equals, so two entries with the same id but different types are
     * not equal.
     */
    private int objType;
    private String objUrl;
    private String objFilename;
    private String objAuthor;
    private String objImageUrl;
	private String objThumbImageUrl;
	private String objTitle;

	private int indexPath;

	private String objSectionTitle;
	
	private boolean skipPreroll;

    /**
     * Transient, so this flag and the two below are not written during serialization and come back
     * false when an object is read back.
     */
    private transient boolean isPlaying;
    private transient boolean isBuffering;
    private transient boolean notValid;

	public enum AudioType {
		RDSAPP_SINGLEAUDIO_NONE,
		PODCAST_ITEM,
		PLAYLIST_ITEM,
		SINGLEAUDIO_DEDICA,
		SINGLEAUDIO_DEDICAMESSAGE,
		RDSAPP_SINGLEAUDIO_PREROLL
	}

	/**
	 * All fields start at null, 0 or false; values are set only through the setters.
	 */
	public SingleAudioDTO(){
		
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public int getObjType() {
		return objType;
	}

	public void setObjType(int objType) {
		this.objType = objType;
	}

	public String getObjUrl() {
		return objUrl;
	}

	public void setObjUrl(String objUrl) {
		this.objUrl = objUrl;
	}
	
	public void normalize(){

	}
	
    /**
     * Example: ids "AB1" and "ab1" that both have objType 2 are equal, but the same ids with types
     * 2 and 3 are not. Returns false whenever either id is null, including when both are null.
     */
    @Override
    public boolean equals(Object obj) {
    	if (obj != null && obj instanceof SingleAudioDTO) {
    		SingleAudioDTO other = (SingleAudioDTO)obj;
    		if((other.getObjId() != null && getObjId() != null
				&& other.getObjId().equalsIgnoreCase(getObjId())) && other.getObjType() == getObjType()){
    			return true;
    		}
    		else{
    			return false;
    		}
    	}
    	else{
    		return false;
    	}
    }

	/**
	 * Returns an empty string here and reads no field, objAuthor included.
	 */
	public String getAudioArtist(){
		return "";
	}

	public String getAudioName() {
		return "";
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public boolean isBuffering() {
		return isBuffering;
	}

	public void setBuffering(boolean isBuffering) {
		this.isBuffering = isBuffering;
	}

	public boolean isNotValid() {
		return notValid;
	}

	public void setNotValid(boolean notValid) {
		this.notValid = notValid;
	}

	public String getObjTitle() {
		return objTitle;
	}
	
	public void setObjTitle(String objTitle){
		this.objTitle = objTitle;
	}
	
	public String getObjAuthor() {
		return objAuthor;
	}

	public void setObjAuthor(String objAuthor) {
		this.objAuthor = objAuthor;
	}

	public String getObjImageUrl() {
		return objImageUrl;
	}

	public void setObjImageUrl(String objImageUrl) {
		this.objImageUrl = objImageUrl;
	}

	public String getObjThumbImageUrl() {
		return objThumbImageUrl;
	}

	public void setObjThumbImageUrl(String objThumbImageUrl) {
		this.objThumbImageUrl = objThumbImageUrl;
	}

	public String getObjSectionTitle() {
		return objSectionTitle;
	}

	public void setObjSectionTitle(String objSectionTitle) {
		this.objSectionTitle = objSectionTitle;
	}

	public int getIndexPath() {
		return indexPath;
	}

	public void setIndexPath(int indexPath) {
		this.indexPath = indexPath;
	}

	public boolean isSkipPreroll() {
		return skipPreroll;
	}

	public void setSkipPreroll(boolean skipPreroll) {
		this.skipPreroll = skipPreroll;
	}

	public String getObjFilename() {
		return objFilename;
	}

	public void setObjFilename(String objFilename) {
		this.objFilename = objFilename;
	}
}
