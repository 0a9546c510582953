/*
 * Wraps a FavouriteDTO list under the key data; unlike the other responses here it extends
 * ApiResponse rather than RDSApiResponse.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.FavouriteDTO;

import java.util.List;

public class FavouritesListResponse extends ApiResponse {
    List<FavouriteDTO> data;

    public List<FavouriteDTO> getData() {
        return data;
    }

    public void setData(List<FavouriteDTO> data) {
        this.data = data;
    }
}
