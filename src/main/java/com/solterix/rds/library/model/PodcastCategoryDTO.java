package com.solterix.rds.library.model;

import java.io.Serializable;
import java.util.List;

/**
 * A podcast category: its slug, its title and its episodes.
 */
public class PodcastCategoryDTO implements Serializable {
    /**
     * category is the value sent as the "category" param when this category's podcasts are
     * requested.
     */
    private String category;
    private String title;
    private List<PodcastItemDTO> data;

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public List<PodcastItemDTO> getData() {
        return data;
    }
}
