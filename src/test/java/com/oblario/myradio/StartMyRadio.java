/*
 * Helpers shared with the tests, plus a manual run. runStartedService turns the intent that the
 * last play tap queued into a running PlayerService aimed at a given URL, and idle drains the main
 * looper. start polls the two text lines every 100 ms and prints only changes.
 */
package com.oblario.myradio;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblario.stream.IStreamConstants;
import com.oblario.stream.PlayerService;

/**
 * Starts the app as a user does, with Robolectric as its device (not a test; the README runs it):
 * opens MainActivity, taps play, runs the PlayerService that the tap started against the station
 * at -Dstation.url, prints each change of the status and song lines for -Dseconds (default 20),
 * then taps stop, destroys the service and prints the lines once more.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMyRadio {
	/** Runs the service that the last play tap started, as Android would, with its URL set to url. */
	static ServiceController<PlayerService> runStartedService(String url) {
		// Reports every source as 600000 ms long with no preparation delay, so the shadow player
		// prepares a URL without real media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// Takes the intent off the queue, so a later getNextStartedService in a test no longer
		// returns it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		intent.putExtra(IStreamConstants.KEY_URL_PLAY, url);
		// Creates the service, then calls onStartCommand with flags 0 and start id 1.
		return Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
	}

	static void idle() {
		// Runs every task posted to the main looper so far, including broadcast deliveries.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView status = activity.findViewById(R.id.tv_status);
		TextView song = activity.findViewById(R.id.tv_song);
		View play = activity.findViewById(R.id.btn_play);
		play.performClick();
		ServiceController<PlayerService> service = runStartedService(System.getProperty("station.url"));
		String shown = "";
		// Integer.getInteger reads the seconds system property, defaulting to 20.
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 20);
		while (System.currentTimeMillis() < end) {
			idle();
			String lines = status.getText() + " | " + song.getText();
			if (!lines.equals(shown)) {
				System.out.println(shown = lines);
			}
			Thread.sleep(100);
		}
		// The stop tap only requests a stop, so the service is also destroyed here to send its
		// stop broadcast.
		play.performClick();
		service.destroy();
		idle();
		System.out.println(status.getText() + " | " + song.getText());
	}
}
