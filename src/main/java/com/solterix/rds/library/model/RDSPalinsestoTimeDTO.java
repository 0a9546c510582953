/*
 * Gson-annotated record of one schedule slot: the date and day it belongs to, start and end times
 * as text, the host's id, name and image, and the programme on air. Instances come from the
 * weekday lists in RDSSitePalinsestoSubtemplatesDTO. The class does no parsing or checks of its
 * own, so every value reaches callers exactly as the JSON gave it.
 */
package com.solterix.rds.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RDSPalinsestoTimeDTO implements Serializable {

	@SerializedName("palinsesto_data")
	private String palinsestoData;
	@SerializedName("palinsesto_giorno")
	private String palinsestoGiorno;

	/**
	 * Kept as a String, so callers must parse the time themselves; nothing here checks its format
	 * or that it comes before oraFine.
	 */
	@SerializedName("ora_inizio")
	private String oraInizio;

	@SerializedName("ora_fine")
	private String oraFine;

	private int oinizio;
	
	/**
	 * An int, so an absent or null key leaves 0, which cannot be told apart from a real id of 0.
	 */
	@SerializedName("conduzione_id")
	private int conduzioneId;

	@SerializedName("conduzione_nome")
	private String conduzioneNome;

	/**
	 * Bound by its own name "isonair" and held as text rather than a boolean; no value of it is
	 * interpreted here.
	 */
	private String isonair ;

	@SerializedName("conduzione_immagine")
	private String conduzioneImmagine;

	/**
	 * Also bound by its own name, and kept as one String with no splitting into separate images.
	 */
	private String immagini;

	@SerializedName("programma_in_onda")
	private String programmaInOnda;

	public RDSPalinsestoTimeDTO() {
		super();
	}

	public String getPalinsestoData() {
		return palinsestoData;
	}

	public void setPalinsestoData(String palinsestoData) {
		this.palinsestoData = palinsestoData;
	}

	public String getPalinsestoGiorno() {
		return palinsestoGiorno;
	}

	public void setPalinsestoGiorno(String palinsestoGiorno) {
		this.palinsestoGiorno = palinsestoGiorno;
	}

	public String getOraInizio() {
		return oraInizio;
	}

	public void setOraInizio(String oraInizio) {
		this.oraInizio = oraInizio;
	}

	public String getOraFine() {
		return oraFine;
	}

	public void setOraFine(String oraFine) {
		this.oraFine = oraFine;
	}

	public int getOinizio() {
		return oinizio;
	}

	public void setOinizio(int oinizio) {
		this.oinizio = oinizio;
	}

	public int getConduzioneId() {
		return conduzioneId;
	}

	public void setConduzioneId(int conduzioneId) {
		this.conduzioneId = conduzioneId;
	}

	public String getConduzioneNome() {
		return conduzioneNome;
	}

	public void setConduzioneNome(String conduzioneNome) {
		this.conduzioneNome = conduzioneNome;
	}

	public String getIsonair() {
		return isonair;
	}

	public void setIsonair(String isonair) {
		this.isonair = isonair;
	}

	public String getConduzioneImmagine() {
		return conduzioneImmagine;
	}

	public void setConduzioneImmagine(String conduzioneImmagine) {
		this.conduzioneImmagine = conduzioneImmagine;
	}

	public String getImmagini() {
		return immagini;
	}

	public void setImmagini(String immagini) {
		this.immagini = immagini;
	}

	public String getProgrammaInOnda() {
		return programmaInOnda;
	}

	public void setProgrammaInOnda(String programmaInOnda) {
		this.programmaInOnda = programmaInOnda;
	}

}
