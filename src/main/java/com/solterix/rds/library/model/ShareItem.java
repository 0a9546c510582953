/*
 * Holds one share-list entry, made of a title and an int image resource, set and read through
 * plain accessors.
 */
package com.solterix.rds.library.model;

/**
 * Unlike the other classes here, it is not Serializable.
 */
public class ShareItem {

	private String shareItemTitle;
	private int shareItemImageResources;
	
	
	
	public String getShareItemTitle() {
		return shareItemTitle;
	}
	public void setShareItemTitle(String shareItemTitle) {
		this.shareItemTitle = shareItemTitle;
	}
	public int getShareItemImageResources() {
		return shareItemImageResources;
	}
	public void setShareItemImageResources(int shareItemImageResources) {
		this.shareItemImageResources = shareItemImageResources;
	}
	
}
