// Part of the stand-in for the Velrito platform SDK (sign-in, billing, customer service), which is
// not rebuilt here; see util/VelritoBasePlatform.
package com.velrito.efunfunplatformbasesdk.listener;

import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;

public interface VelritoBindListener {
	void onBindResult(VelritoUser user);
}
