/*
 * Plain holder for a signed-in user's profile: an auth token, two ids, personal details, a points
 * count, status text, privacy settings and a phone-confirmation flag. Field names keep their
 * snake_case spelling with no annotations, so a by-name mapper such as Gson by default binds each
 * to a key of exactly that spelling. Renaming a field, even to camelCase, changes its key. The
 * getters and setters pass values through unchanged.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;

public class RDSUserDTO implements Serializable {
	/**
	 * As a field of a Serializable class, the token goes along with every serialized copy of this
	 * object.
	 */
	private String rds_auth_token;
	private String rds_user_data_avatar;
	private String rds_user_data_genere;
	/**
	 * Kept as text; nothing here parses it or checks its format.
	 */
	private String rds_user_data_date_birth;
	private String rds_user_data_town;
	/**
	 * The int fields default to 0 when their key is absent, so a 0 cannot be told apart from a
	 * missing value.
	 */
	private int punti_play_social;
	/**
	 * rds_user_id and rds_user_data_id are two separate ids, and nothing here enforces any link
	 * between them.
	 */
	private int rds_user_id;
	private int rds_user_data_id;
	private String rds_user_data_nome;
	private String rds_user_data_cognome;
	/**
	 * Status is free text; this class defines no values for it.
	 */
	private String rds_user_status;
	private String rds_user_data_ext_service;
	private String rds_user_data_email;
	private String rds_user_data_tel;
	private String rds_user_data_nickname;
	/**
	 * The three privacy settings and phone_confirmed are plain ints with no constants or range
	 * checks here, so numbers pass through exactly as given.
	 */
	private int profile_privacy_2;
	private int profile_privacy_3;
	private int profile_privacy_4;
	private int phone_confirmed;
	
	/**
	 * The no-argument constructor gives mappers an empty instance to fill field by field.
	 */
	public RDSUserDTO() {}
	
	public String getRds_auth_token() {
		return rds_auth_token;
	}

	public void setRds_auth_token(String rds_auth_token) {
		this.rds_auth_token = rds_auth_token;
	}

	public String getRds_user_data_avatar() {
		return rds_user_data_avatar;
	}

	public void setRds_user_data_avatar(String rds_user_data_avatar) {
		this.rds_user_data_avatar = rds_user_data_avatar;
	}

	public String getRds_user_data_genere() {
		return rds_user_data_genere;
	}

	public void setRds_user_data_genere(String rds_user_data_genere) {
		this.rds_user_data_genere = rds_user_data_genere;
	}

	public String getRds_user_data_date_birth() {
		return rds_user_data_date_birth;
	}

	public void setRds_user_data_date_birth(String rds_user_data_date_birth) {
		this.rds_user_data_date_birth = rds_user_data_date_birth;
	}

	public String getRds_user_data_town() {
		return rds_user_data_town;
	}

	public void setRds_user_data_town(String rds_user_data_town) {
		this.rds_user_data_town = rds_user_data_town;
	}

	public int getPunti_play_social() {
		return punti_play_social;
	}

	public void setPunti_play_social(int punti_play_social) {
		this.punti_play_social = punti_play_social;
	}

	public int getRds_user_id() {
		return rds_user_id;
	}

	public void setRds_user_id(int rds_user_id) {
		this.rds_user_id = rds_user_id;
	}

	public int getRds_user_data_id() {
		return rds_user_data_id;
	}

	public void setRds_user_data_id(int rds_user_data_id) {
		this.rds_user_data_id = rds_user_data_id;
	}

	public String getRds_user_data_nome() {
		return rds_user_data_nome;
	}

	public void setRds_user_data_nome(String rds_user_data_nome) {
		this.rds_user_data_nome = rds_user_data_nome;
	}

	public String getRds_user_data_cognome() {
		return rds_user_data_cognome;
	}

	public void setRds_user_data_cognome(String rds_user_data_cognome) {
		this.rds_user_data_cognome = rds_user_data_cognome;
	}

	public String getRds_user_status() {
		return rds_user_status;
	}

	public void setRds_user_status(String rds_user_status) {
		this.rds_user_status = rds_user_status;
	}

	public String getRds_user_data_ext_service() {
		return rds_user_data_ext_service;
	}

	public void setRds_user_data_ext_service(String rds_user_data_ext_service) {
		this.rds_user_data_ext_service = rds_user_data_ext_service;
	}

	public String getRds_user_data_email() {
		return rds_user_data_email;
	}

	public void setRds_user_data_email(String rds_user_data_email) {
		this.rds_user_data_email = rds_user_data_email;
	}

	public String getRds_user_data_tel() {
		return rds_user_data_tel;
	}

	public void setRds_user_data_tel(String rds_user_data_tel) {
		this.rds_user_data_tel = rds_user_data_tel;
	}

	public String getRds_user_data_nickname() {
		return rds_user_data_nickname;
	}

	public void setRds_user_data_nickname(String rds_user_data_nickname) {
		this.rds_user_data_nickname = rds_user_data_nickname;
	}

	public int getProfile_privacy_2() {
		return profile_privacy_2;
	}
	public void setProfile_privacy_2(int profile_privacy_2) {
		this.profile_privacy_2 = profile_privacy_2;
	}
	public int getProfile_privacy_3() {
		return profile_privacy_3;
	}
	public void setProfile_privacy_3(int profile_privacy_3) {
		this.profile_privacy_3 = profile_privacy_3;
	}
	public int getProfile_privacy_4() {
		return profile_privacy_4;
	}
	public void setProfile_privacy_4(int profile_privacy_4) {
		this.profile_privacy_4 = profile_privacy_4;
	}
	public int getPhone_confirmed() {
		return phone_confirmed;
	}
	public void setPhone_confirmed(int phone_confirmed) {
		this.phone_confirmed = phone_confirmed;
	}
	
}
