// Part of the stand-in for the Velrito platform SDK (sign-in, billing, customer service), which is
// not rebuilt here; see util/VelritoBasePlatform.
package com.velrito.efunfunplatformbasesdk.dto;

/** A game server of the platform's list. */
public class VelritoServerInfo {

	private final String serverid;
	private final String name;
	private final String address;

	public VelritoServerInfo(String serverid, String name, String address) {
		this.serverid = serverid;
		this.name = name;
		this.address = address;
	}

	public String getServerid() {
		return serverid;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String toString() {
		return serverid;
	}
}
