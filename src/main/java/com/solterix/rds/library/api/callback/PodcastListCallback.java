/*
 * Success callback whose no-argument onSuccess is a no-op, with an abstract PodcastListResponse
 * overload.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.PodcastListResponse;

public abstract class PodcastListCallback extends SimpleCallback {

    @Override
    public void onSuccess(){
    }

    public abstract void onSuccess(PodcastListResponse response);
}
