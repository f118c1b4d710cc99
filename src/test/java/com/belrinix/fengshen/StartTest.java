/*
 * Starts the activity and checks that the channel id and the exit text were read from
 * DefineInfo.txt into ChannelInfo.
 */
package com.belrinix.fengshen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsAndReadsTheChannelFromDefineInfo() throws Exception {
		UnityPlayerNativeActivity activity = Game.start().get();

		assertEquals(1001, activity.GetChannel());
		assertEquals("確定要退出遊戲嗎？", ChannelInfo.LANG_EXIT_DESC);
	}
}
