/*
 * Makes the no-argument onSuccess a no-op and declares an abstract onSuccess receiving a
 * PodcastListItemsResponse.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.PodcastListItemsResponse;

public abstract class PodcastListItemsCallback extends SimpleCallback {
    @Override
    public void onSuccess(){
    }

    public abstract void onSuccess(PodcastListItemsResponse response);
}
