/*
 * Bundles player and content state into one Serializable object: the current music log entry, the
 * current single audio, the schedule, a playlist, two podcast category lists, a player state code
 * and two flags. Callers fill it through setters, and the class only carries the values.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;
import java.util.List;

public class RDSWearDataUpdateDTO implements Serializable {
	private MusicLogDTO musicLog;
	private SingleAudioDTO singleAudio;
	private PalinsestoDTO palinsesto;
	private List<PlaylistItemDTO> playlist;
	/**
	 * podcast and tuttipazzi share the type List<PodcastCategoryDTO>, so only the field used tells
	 * them apart.
	 */
	private List<PodcastCategoryDTO> podcast;
	private List<PodcastCategoryDTO> tuttipazzi;
	/**
	 * A plain int with no constants or checks here; its values come from whoever sets it.
	 */
	private int playerState ;
	private boolean isUserLogged;
	private boolean isMusicLogFavourite;
	public RDSWearDataUpdateDTO() {
		super();
	}
	public MusicLogDTO getMusicLog() {
		return musicLog;
	}
	public void setMusicLog(MusicLogDTO musicLog) {
		this.musicLog = musicLog;
	}
	public SingleAudioDTO getSingleAudio() {
		return singleAudio;
	}
	public void setSingleAudio(SingleAudioDTO singleAudio) {
		this.singleAudio = singleAudio;
	}
	public PalinsestoDTO getPalinsesto() {
		return palinsesto;
	}
	public void setPalinsesto(PalinsestoDTO palinsesto) {
		this.palinsesto = palinsesto;
	}
	public List<PlaylistItemDTO> getPlaylist() {
		return playlist;
	}
	public void setPlaylist(List<PlaylistItemDTO> playlist) {
		this.playlist = playlist;
	}
	public List<PodcastCategoryDTO> getPodcast() {
		return podcast;
	}
	public void setPodcast(List<PodcastCategoryDTO> podcast) {
		this.podcast = podcast;
	}
	public List<PodcastCategoryDTO> getTuttipazzi() {
		return tuttipazzi;
	}
	public void setTuttipazzi(List<PodcastCategoryDTO> tuttipazzi) {
		this.tuttipazzi = tuttipazzi;
	}
	public int getPlayerState() {
		return playerState;
	}
	public void setPlayerState(int playerState) {
		this.playerState = playerState;
	}
	public boolean isUserLogged() {
		return isUserLogged;
	}
	/**
	 * The accessors drop the "is" of the field name, so bean-style tools see a property
	 * "userLogged", while a field-based mapper such as Gson uses the key "isUserLogged".
	 */
	public void setUserLogged(boolean isUserLogged) {
		this.isUserLogged = isUserLogged;
	}
	public boolean isMusicLogFavourite() {
		return isMusicLogFavourite;
	}
	public void setMusicLogFavourite(boolean isMusicLogFavourite) {
		this.isMusicLogFavourite = isMusicLogFavourite;
	}
	
}
