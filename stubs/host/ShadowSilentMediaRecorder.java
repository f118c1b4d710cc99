// Stand-in for the phone's microphone (a Robolectric shadow of MediaRecorder, named in
// robolectric.properties). Robolectric's recorder writes nothing; this one, when stopped, writes to the
// output path an AMR-NB file of silence: the "#!AMR\n" header, then one silent 12.2 kbit/s frame
// (header byte 0x3c, 32 bytes) for each 20 ms that the recording ran on the main thread's clock. The
// file is registered with Robolectric's media player for that duration, so it can be played.
package host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaRecorder.class)
public class ShadowSilentMediaRecorder extends ShadowMediaRecorder {

	private static final int FRAME_MILLIS = 20;

	private long startTime;

	@Override
	@Implementation
	protected void start() {
		super.start();
		startTime = SystemClock.uptimeMillis();
	}

	@Override
	@Implementation
	protected void stop() {
		super.stop();
		// Only whole frames count: a 1019 ms recording gives 50 frames, a 1606-byte file and 1000
		// ms of media.
		int frames = (int) ((SystemClock.uptimeMillis() - startTime) / FRAME_MILLIS);
		File file = new File(getOutputPath());
		try (OutputStream out = new FileOutputStream(file)) {
			out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
			byte[] frame = new byte[32];
			frame[0] = 0x3c;
			for (int i = 0; i < frames; i++) {
				out.write(frame);
			}
		} catch (IOException e) {
			// A phone's recorder reports a failed stop as a RuntimeException.
			throw new RuntimeException(e);
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
				new ShadowMediaPlayer.MediaInfo(frames * FRAME_MILLIS, 0));
	}
}
