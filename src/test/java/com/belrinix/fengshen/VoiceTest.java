package com.belrinix.fengshen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	/** The record file's path, fixed in VoiceManager. */
	private static final File RECORD = new File("/sdcard/RecordFile/fengshenVoice.amr");
	/** Where VoiceManager writes a received voice to play it. */
	private static final File VOICE = new File("/sdcard/RecordFile/fengshenVoiceChange.amr");

	private UnityPlayerNativeActivity activity;

	@Before
	public void start() throws Exception {
		activity = Game.start().get();
		// Run before each test as well, since an earlier run may have left the files behind.
		removeFiles();
	}

	/** As on a new phone, the voice folder isn't there until the program makes it. */
	@After
	public void removeFiles() {
		RECORD.delete();
		VOICE.delete();
		// A folder is deleted only when empty, so this goes after both files.
		RECORD.getParentFile().delete();
	}

	/**
	 * Recording reports its volume from a timer thread at once; waiting for that report keeps it
	 * from landing after the recording ends, in this test's assertions or the next test's.
	 */
	private static void awaitVolume() throws InterruptedException {
		Game.await(() -> Game.messages().stream().anyMatch(m -> m.startsWith("Global.OnVoiceVolumeChanged(")));
	}

	@Test
	public void listeningNeedsInitAndEndsWithAResult() throws Exception {
		// 10001 means listening was not initialised.
		assertEquals(10001, activity.StartListener());

		activity.InitListener();
		assertEquals(0, activity.StartListener());
		awaitVolume();
		assertEquals(0, activity.EndListener());
		// With nothing recognised, the result's fields are empty around the '#'.
		assertEquals("Global.OnVoiceTranslateResult(#)", Game.messages().get(Game.messages().size() - 1));
	}

	@Test
	public void cancelledListeningSendsNoResult() throws Exception {
		activity.InitListener();
		activity.StartListener();
		awaitVolume();
		activity.CancelListen();

		// After a cancel, ending is refused with 10001 as if nothing was being recorded.
		assertEquals(10001, activity.EndListener());
		assertTrue(Game.messages().stream().noneMatch(m -> m.startsWith("Global.OnVoiceTranslateResult")));
	}

	@Test
	public void recordFileDataIsReadOrItsAbsenceReported() throws Exception {
		// With no record file, the program returns null and reports 10002.
		assertNull(activity.GetRecordFileData());
		assertEquals(List.of("Global.OnVoiceException(10002)"), Game.messages());

		RECORD.getParentFile().mkdirs();
		Files.write(RECORD.toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n', 1, 2});
		assertArrayEquals(new byte[] {'#', '!', 'A', 'M', 'R', '\n', 1, 2}, activity.GetRecordFileData());
	}

	@Test
	public void playVoicePlaysTheReceivedVoiceOrReportsItCannot() throws Exception {
		Object voice = ReflectionHelpers.getField(activity, "voiceManager");
		// a player that could not be prepared throws here if it is started all the same
		shadowOf((MediaPlayer) ReflectionHelpers.getField(voice, "mMediaPlayer"))
				.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		byte[] received = {'#', '!', 'A', 'M', 'R', '\n', 0x3c};
		activity.PlayVoice(received);
		// With no media info for the file, preparing fails and 10003 is reported.
		assertEquals(List.of("Global.OnVoiceException(10003)"), Game.messages());

		// The voice has a duration of 1000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity.PlayVoice(received);
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(voice, "mMediaPlayer")).isPlaying());
		assertArrayEquals(received, Files.readAllBytes(VOICE.toPath()));
		// Playing writes only VOICE and never creates the record file.
		assertFalse(RECORD.exists());

		activity.StopVoice();
		// Stopping releases the player and clears the field.
		assertNull(ReflectionHelpers.getField(voice, "mMediaPlayer"));
		// Stopping sends nothing, so only the earlier 10003 remains.
		assertEquals(1, Game.messages().size());
	}
}
