/*
 * Node of a tree of browse items, each with an id, title, subtitle, artwork name and an optional
 * list of child nodes. It is Serializable, so the list put in children must itself be
 * serializable, as ArrayList is.
 */
package com.solterix.rds.library.radio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RDSAndroidAutoItemDTO implements Serializable {

    private String itemId;

    private String title;

    private String artworkImageName;

    private List<RDSAndroidAutoItemDTO> children;

    private String subtitle;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtworkImageName() {
        return artworkImageName;
    }

    public void setArtworkImageName(String artworkImageName) {
        this.artworkImageName = artworkImageName;
    }

    public List<RDSAndroidAutoItemDTO> getChildren() {
        return children;
    }

    public void setChildren(List<RDSAndroidAutoItemDTO> children) {
        this.children = children;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Empties the whole subtree depth-first: each non-null child first clears its own children,
     * then this list is cleared; a null list is left null.
     */
    public void removeChildren() {
        if (children != null) {
            if (children.size() > 0) {
                for (int i=0; i<children.size(); i++) {
                    RDSAndroidAutoItemDTO tmpItm = children.get(i);
                    if (tmpItm != null) {
                        tmpItm.removeChildren();
                    }
                }
            }
            children.clear();
        }
    }

    /**
     * Unlike removeChildren, only this node's list is emptied and grandchildren are untouched;
     * afterwards children is never null.
     */
    public void clear() {
        if (getChildren() == null) {
            setChildren(new ArrayList<RDSAndroidAutoItemDTO>());
        }else {
            getChildren().clear();
        }
    }
}
