/*
 * Holds PodcastCategoryDTO entries under the key categoria and a last-update string.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PodcastListItemsResponse extends RDSApiResponse {
    /**
     * The hyphenated key needs the annotation; the value stays a String and is not parsed as a
     * date here.
     */
    @SerializedName("last-update")
    String last_update;
    List<PodcastCategoryDTO> categoria;

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public List<PodcastCategoryDTO> getCategoria() {
        return categoria;
    }

    public void setCategoria(List<PodcastCategoryDTO> categoria) {
        this.categoria = categoria;
    }
}
