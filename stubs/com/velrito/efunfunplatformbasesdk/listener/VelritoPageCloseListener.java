// Part of the stand-in for the Velrito platform SDK (sign-in, billing, customer service), which is
// not rebuilt here; see util/VelritoBasePlatform.
package com.velrito.efunfunplatformbasesdk.listener;

public interface VelritoPageCloseListener {
	void onPageClosed(int resultCode);
}
