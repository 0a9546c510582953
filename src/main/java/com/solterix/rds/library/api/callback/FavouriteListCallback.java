/*
 * Overrides the no-argument onSuccess as a no-op and requires subclasses to handle a
 * FavouritesListResponse.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.FavouritesListResponse;

public abstract class FavouriteListCallback extends SimpleCallback {

    @Override
    public void onSuccess(){
    }

    public abstract void onSuccess(FavouritesListResponse response);
}
