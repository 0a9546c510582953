/*
 * Receives a parsed SearchSongResponse on success; the inherited no-argument onSuccess is
 * overridden as an empty method.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.SearchSongResponse;

public abstract class SearchSongCallback extends SimpleCallback {
    public abstract void onSuccess(SearchSongResponse response);
    public void onSuccess() { }
}
