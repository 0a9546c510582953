/*
 * Holds a map from string keys to Class objects. The getter returns the stored map itself, not a
 * copy.
 */
package com.solterix.rds.library.model;

import java.util.HashMap;

public class NavigationController {

    private HashMap<String, Class> fragmentList;

    public HashMap<String, Class> getFragmentList() {
        return fragmentList;
    }

    public void setFragmentList(HashMap<String, Class> fragmentList) {
        this.fragmentList = fragmentList;
    }
}
