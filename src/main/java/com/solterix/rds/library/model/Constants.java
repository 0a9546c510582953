/*
 * Collects string constants: action names for media commands such as play, pause, seek, mute and
 * stop, and a log tag. There is no behaviour; each value is a fixed string, so changing one means
 * changing every place that expects the old text.
 */
package com.solterix.rds.library.model;

public class Constants {

    public static final String ACTION_PLAY = "action_play";
    public static final String ACTION_PAUSE = "action_pause";
    public static final String ACTION_REWIND = "action_rewind";
    public static final String ACTION_FAST_FORWARD = "action_fast_foward";
    public static final String ACTION_PREVIOUS = "action_previous";
    public static final String ACTION_NEXT = "action_next";
    public static final String ACTION_STOP = "action_stop";
    public static final String ACTION_DESTROY = "action_destroy";

    public static final String ACTION_SEEKTOPOSITION = "action_seek_to_position";
    public static final String ACTION_TOGGLEMUTE = "action_togglemute";
    public static final String ACTION_MUTE = "action_mute";
    public static final String ACTION_UNMUTE = "action_unmute";

    public static final String ACTION_RESUME = "action_resume";

    public static final String ACTION_PLAYERSTATE = "action_playerstate";

    public static final String ACTION_UPDATE = "action_update";

    public static final String LOG_TAG="MediaService";

}
