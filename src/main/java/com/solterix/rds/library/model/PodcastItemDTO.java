/*
 * Holds one podcast episode parsed by Gson and exposes it through the SingleAudioDTO contract. No
 * field is annotated, so the JSON keys must equal the package-private field names. normalize fills
 * the inherited id, type and URL from post_id and podcast, while getObjId, getObjUrl and
 * getObjType are overridden to read those fields or the constant directly. parentCategory links
 * the episode back to its category object and can be set through its setter.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;

/**
 * Java-serializing an episode also serializes a non-null parentCategory, since that field is not
 * transient.
 */
public class PodcastItemDTO extends SingleAudioDTO implements Serializable {

    String post_id;
    String data_podcast;
    String post_title;
    String post_image;
    String post_url;
    String podcast;
    String ora_podcast;
    String post_description;
    String podcast_share;
    String categoria;
    String archive;
    String categoryTitle;

    PodcastCategoryDTO parentCategory;

    /**
     * Copies post_id and the podcast URL into the inherited properties. The null check calls the
     * overridden getObjId, so it tests post_id itself. When post_id is null, the inherited id
     * becomes the no-id placeholder, while getObjId still returns post_id.
     */
    @Override
    public void normalize() {
        setObjId(this.post_id);
        setObjType(AudioType.PODCAST_ITEM.ordinal());
        setObjUrl(this.podcast);

        if (getObjId() == null)
            setObjId("no-id");
    }

    @Override
    public int getObjType() {
        return AudioType.PODCAST_ITEM.ordinal();
    }

    @Override
    public String getObjId() {
        return this.post_id;
    }

    /**
     * Reads through getPodcast, so it returns the same value as the podcast field.
     */
    @Override
    public String getObjUrl() {
        return getPodcast();
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getData_podcast() {
        return data_podcast;
    }

    public void setData_podcast(String data_podcast) {
        this.data_podcast = data_podcast;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_image() {
        return post_image;
    }

    public void setPost_image(String post_image) {
        this.post_image = post_image;
    }

    public String getPost_url() {
        return post_url;
    }

    public void setPost_url(String post_url) {
        this.post_url = post_url;
    }

    public String getPodcast() {
        return podcast;
    }

    public void setPodcast(String podcast) {
        this.podcast = podcast;
    }

    public String getOra_podcast() {
        return ora_podcast;
    }

    public void setOra_podcast(String ora_podcast) {
        this.ora_podcast = ora_podcast;
    }

    public String getPost_description() {
        return post_description;
    }

    public void setPost_description(String post_description) {
        this.post_description = post_description;
    }

    public String getPodcast_share() {
        return podcast_share;
    }

    public void setPodcast_share(String podcast_share) {
        this.podcast_share = podcast_share;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getArchive() {
        return archive;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    /**
     * The artist slot shows categoria, and the name slot shows the post title.
     */
    @Override
    public String getAudioArtist() {
        return categoria;
    }

    @Override
    public String getAudioName() {
        return getPost_title();
    }

    public PodcastCategoryDTO getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(PodcastCategoryDTO parentCategory) {
        this.parentCategory = parentCategory;
    }
}
