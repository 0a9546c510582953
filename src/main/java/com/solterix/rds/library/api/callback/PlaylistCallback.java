package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.PlaylistResponse;

/**
 * The PlaylistCallback class. This class handles the Playlist Service.
 */

public abstract class PlaylistCallback extends SimpleCallback {
    /**
     * The parameterless success callback is ignored, so only the typed overload delivers the
     * playlist.
     */
    @Override
    public void onSuccess(){
    }

    public abstract void onSuccess(PlaylistResponse playlistResponse);
}
