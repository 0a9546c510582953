package com.solterix.rds.library.media.browser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Browse tree node; the item id is the key used by the media browser index.
 */
public class RDSMediaBrowserItemDTO implements Serializable {

    private String itemId;
    private String title;
    private String artworkImageName;
    private String subtitle;
    /**
     * May be null until set or until clear or resetChildren creates an empty list.
     */
    private List<RDSMediaBrowserItemDTO> children;

    /**
     * Get Item ID
     *
     * @return ID
     */
    public String getItemId() {
        return itemId;
    }

    /**
     * Set Item ID
     *
     * @param itemId ID
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Get Title
     *
     * @return Title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set Title
     *
     * @param title Title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Get Artwork Image Name | URL
     *
     * @return Image
     */
    public String getArtworkImageName() {
        return artworkImageName;
    }

    /**
     * Set Artwork Image Name | URL
     *
     * @param artworkImageName Image
     */
    public void setArtworkImageName(String artworkImageName) {
        this.artworkImageName = artworkImageName;
    }

    /**
     * Get Children
     *
     * @return Children
     */
    public List<RDSMediaBrowserItemDTO> getChildren() {
        return children;
    }

    /**
     * Set Children
     *
     * @param children Children
     */
    public void setChildren(List<RDSMediaBrowserItemDTO> children) {
        this.children = children;
    }

    /**
     * Get subtitle
     *
     * @return subtitle
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Set subtitle
     *
     * @param subtitle subtitle
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Remove Children
     */
    public void removeChildren() {
        // Clears the whole subtree depth first, so descendants still referenced elsewhere come
        // back empty too; a null list is left null.
        if (this.children != null) {
            if (this.children.size() > 0) {
                for (int i = 0; i < this.children.size(); i++) {
                    RDSMediaBrowserItemDTO child = this.children.get(i);
                    if (child != null) {
                        child.removeChildren();
                    }
                }
            }
            this.children.clear();
        }
    }


    /**
     * Unlike removeChildren, only this level is emptied and a null list becomes an empty one.
     */
    public void clear() {
        if (this.getChildren() == null) {
            this.setChildren(new ArrayList<RDSMediaBrowserItemDTO>());
        } else {
            this.getChildren().clear();
        }

    }
}
