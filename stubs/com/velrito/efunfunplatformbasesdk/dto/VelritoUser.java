// Part of the stand-in for the Velrito platform SDK (sign-in, billing, customer service), which is
// not rebuilt here; see util/VelritoBasePlatform.
package com.velrito.efunfunplatformbasesdk.dto;

/** A signed-in account: login id, session token (value) and state ("1" guest, "0" bound). */
public class VelritoUser {

	private final String loginId;
	private final String value;
	private final String state;

	public VelritoUser(String loginId, String value, String state) {
		this.loginId = loginId;
		this.value = value;
		this.state = state;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getValue() {
		return value;
	}

	public String getState() {
		return state;
	}

	public String toString() {
		return loginId;
	}
}
