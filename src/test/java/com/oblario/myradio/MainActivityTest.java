/*
 * Robolectric tests of the play screen and PlayerService. Each test builds MainActivity, drives
 * the play button and broadcasts, then checks the status and song text, the button drawable,
 * started and stopped services, and dialogs. Main-looper work runs only when idle is called, so
 * every action is followed by idle. Two tests run the real service against a network address and
 * poll with waitFor. PlayerService.isStartedPlay is static and outlives a test, so tearDown clears
 * it, and some tests set it before start to mimic a running service.
 */
package com.oblario.myradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.oblario.myradio.StartMyRadio.idle;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblario.myradio.constanst.IMyRadiosConstants;
import com.oblario.stream.IStreamConstants;
import com.oblario.stream.PlayerService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest implements IStreamConstants {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Runs work the setup posted, such as receiver registration effects.
		idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int icon() {
		// Compares by the drawable resource id the background was built from, so asserts can use
		// R.drawable ids.
		return shadowOf(activity.findViewById(R.id.btn_play).getBackground()).getCreatedFromResId();
	}

	private void tap() {
		activity.findViewById(R.id.btn_play).performClick();
		idle();
	}

	private void send(String action, String info) {
		// Broadcasts as the service does, so the screen's receivers react as in real use.
		app.sendBroadcast(new Intent(action).putExtra(KEY_INFO, info));
		idle();
	}

	/** Idles the main looper, for ten seconds at most, until the view with this id shows want. */
	private void waitFor(int id, String want) throws InterruptedException {
		for (int i = 0; i < 100 && !text(id).equals(want); i++) {
			Thread.sleep(100);
			// Broadcasts sent from the service's threads are delivered only when the looper is
			// idled, so sleeping alone shows nothing.
			idle();
		}
		// After a timeout, this gives a failure that shows the last text.
		assertEquals(want, text(id));
	}

	@After
	public void tearDown() {
		// Static, so a value left by one test would reach the next.
		PlayerService.isStartedPlay = false;
	}

	@Test
	public void startShowsPlayScreenAtMusicVolume() {
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		start();
		assertEquals("", text(R.id.tv_status));
		assertEquals("", text(R.id.tv_song));
		assertEquals(R.drawable.icon_play, icon());
		// 60 follows from 9 as a percent of a music maximum of 15.
		assertEquals(60, ((SeekBar) activity.findViewById(R.id.seek_volumne)).getProgress());
	}

	@Test
	public void volumeBarSetsMusicVolume() {
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		start();
		SeekBar bar = activity.findViewById(R.id.seek_volumne);
		// Presses 50 / increment times, so the bar lands on 50 whatever its step.
		for (int i = 0; i < 50 / bar.getKeyProgressIncrement(); i++) {
			bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		}
		assertEquals(50, bar.getProgress());
		// 50% of 15 is 7.5, which truncates to 7.
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void playTapStartsServiceAndIgnoresTapsUntilItAnswers() {
		start();
		tap();
		// The pause icon shows at once, before the service answers.
		assertEquals(R.drawable.icon_pause, icon());
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(PlayerService.class.getName(), intent.getComponent().getClassName());
		assertEquals(IMyRadiosConstants.URL_STREAM, intent.getStringExtra(KEY_URL_PLAY));
		assertEquals(IMyRadiosConstants.URL_ROOT_STREAM, intent.getStringExtra(KEY_URL_ROOT_STREAM));
		// The root URL must point at the same host as the stream.
		assertEquals(Uri.parse(IMyRadiosConstants.URL_STREAM).getHost(), Uri.parse(intent.getStringExtra(KEY_URL_ROOT_STREAM)).getHost());
		assertEquals(TYPE_STREAM_AAC, intent.getIntExtra(KEY_TYPE_STREAM, 0));
		assertEquals(TYPE_SHOUT_CAST, intent.getIntExtra(KEY_SOURCE_STREAM, 0));
		assertEquals("You are listening to MyRadio", intent.getStringExtra(KEY_DEFAULT_INFO));
		// While waiting for the service, a tap neither starts nor stops it.
		tap();
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStoppedService());
		send(INTENT_BUFFERING, "40%");
		// A buffering reply still leaves taps ignored, but it updates the status.
		tap();
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("Buffering: 40%", text(R.id.tv_status));
	}

	@Test
	public void offlineTapAndResumeShowDialogAndStopService() {
		start();
		// No active network makes the screen treat the device as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap();
		assertNull(shadowOf(app).getNextStartedService());
		assertNotNull(activity.getFragmentManager().findFragmentByTag("DIALOG_1"));
		// Resuming while offline stops the service.
		controller.pause().resume();
		idle();
		assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void stopTapWhilePlayingStopsService() {
		// Set before building, so the screen starts as if playing; the song then checks that stop
		// clears it.
		PlayerService.isStartedPlay = true;
		start();
		send(INTENT_UPDATE_SONG, "Some song");
		tap();
		assertEquals(R.drawable.icon_play, icon());
		assertEquals("State: Stop", text(R.id.tv_status));
		assertEquals("", text(R.id.tv_song));
		assertNotNull(shadowOf(app).getNextStoppedService());
	}

	@Test
	public void playbackShowsStationTitleUntilStopped() throws Exception {
		start();
		tap();
		// Needs the station.url and station.title properties and a reachable station.
		ServiceController<PlayerService> service = StartMyRadio.runStartedService(System.getProperty("station.url"));
		waitFor(R.id.tv_status, "State: Play");
		waitFor(R.id.tv_song, System.getProperty("station.title"));
		assertTrue(PlayerService.isStartedPlay);
		assertEquals(R.drawable.icon_pause, icon());
		tap();
		assertNotNull(shadowOf(app).getNextStoppedService());
		// Robolectric does not act on the stop request itself, so the test destroys the service,
		// which ends the reader and releases the player.
		service.destroy();
		idle();
		assertFalse(PlayerService.isStartedPlay);
		assertEquals("State: Stop", text(R.id.tv_status));
	}

	@Test
	public void closedPortEndsInError() throws Exception {
		start();
		int port;
		// Binding port 0 picks a free port; closing it leaves nothing listening, so connections
		// are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		tap();
		// The shadow player prepares any source, so the error comes from the title reader's
		// refused connection. The screen then toasts and stops the service.
		StartMyRadio.runStartedService("http://127.0.0.1:" + port + "/myradio");
		waitFor(R.id.tv_status, "State: Error");
		assertFalse(PlayerService.isStartedPlay);
		assertEquals(app.getString(R.string.title_channel_error), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_play, icon());
		assertNotNull(shadowOf(app).getNextStoppedService());
	}

	@Test
	public void screenRebuiltWhilePlayingShowsPlay() {
		// Building with the flag already set must show pause and Play without any broadcast.
		PlayerService.isStartedPlay = true;
		start();
		assertEquals(R.drawable.icon_pause, icon());
		assertEquals("State: Play", text(R.id.tv_status));
	}

	@Test
	public void songBroadcastBranches() {
		start();
		// The default info text sets Play but leaves the song line empty.
		send(INTENT_UPDATE_SONG, app.getString(R.string.format_info_default));
		assertEquals("State: Play", text(R.id.tv_status));
		assertEquals("", text(R.id.tv_song));
		send(INTENT_UPDATE_SONG, "Artist - Song");
		// An INTENT_PLAY with no info goes straight to the registered receivers, and the song line
		// must keep its title.
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent(INTENT_PLAY))) {
			receiver.onReceive(app, new Intent());
		}
		idle();
		assertEquals("Artist - Song", text(R.id.tv_song));
	}
}
