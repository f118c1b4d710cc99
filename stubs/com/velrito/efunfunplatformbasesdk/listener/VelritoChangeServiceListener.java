// Part of the stand-in for the Velrito platform SDK (sign-in, billing, customer service), which is
// not rebuilt here; see util/VelritoBasePlatform.
package com.velrito.efunfunplatformbasesdk.listener;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;

public interface VelritoChangeServiceListener {
	void changeSuccess(VelritoServerInfo serverInfo);
}
