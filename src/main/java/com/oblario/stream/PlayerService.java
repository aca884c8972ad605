/*
 * Plays a stream named by the start intent and reports progress by broadcasts. onStartCommand
 * builds a MediaPlayer and prepares it asynchronously. onBufferingUpdate reports a percent until
 * playback begins. onPrepared starts the audio and, for a cast source, starts run on a new thread
 * to read titles. The static isStartedPlay is shared with that thread and with the screen.
 * onStreamError and onDestroy clear it, which ends the reader loop, and onDestroy also disconnects
 * the reader and releases the player.
 */
package com.oblario.stream;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays the stream at KEY_URL_PLAY with MediaPlayer and tells the play screen what happens through
 * the broadcasts in IStreamConstants. For a Shoutcast or Icecast source a background reader follows
 * the ICY StreamTitle of the same URL and broadcasts each new title.
 */
public class PlayerService extends Service implements IStreamConstants, Runnable,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
	/** True from a start until stop or error. */
	public static boolean isStartedPlay;
	private MediaPlayer mMediaPlayer;
	/**
	 * Volatile because run sets it on the reader thread and onDestroy reads it on the main thread.
	 */
	private volatile HttpURLConnection mConnection;
	private String mUrl;
	private String mDefaultInfo;
	private int mSourceStream;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the first start builds a player. A repeated start while one exists is ignored, and
		// so is a null intent.
		if (intent != null && mMediaPlayer == null) {
			isStartedPlay = true;
			mUrl = intent.getStringExtra(KEY_URL_PLAY);
			mDefaultInfo = intent.getStringExtra(KEY_DEFAULT_INFO);
			// Without the extra, the source counts as TYPE_NONE_CAST and no title reader starts.
			mSourceStream = intent.getIntExtra(KEY_SOURCE_STREAM, TYPE_NONE_CAST);
			// Gives the screen a Buffering state at once, before any player callback.
			sendInfo(INTENT_BUFFERING, "0%");
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnBufferingUpdateListener(this);
			try {
				mMediaPlayer.setDataSource(mUrl);
				mMediaPlayer.prepareAsync();
			} catch (Exception e) {
				// The player stays set, so later starts are ignored until the service is
				// destroyed.
				onStreamError();
			}
		}
		// START_NOT_STICKY: the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Once playing, updates are dropped so they don't overwrite the Play status.
		if (!mp.isPlaying()) {
			sendInfo(INTENT_BUFFERING, percent + "%");
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		sendInfo(INTENT_PLAY, STATUS_PLAY);
		// The default info shows until the reader finds a title.
		sendInfo(INTENT_UPDATE_SONG, mDefaultInfo);
		if (mSourceStream != TYPE_NONE_CAST) {
			new Thread(this).start();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		onStreamError();
		// Returning true marks the error as handled, so MediaPlayer does not also call an
		// OnCompletion listener.
		return true;
	}

	/** Reads the ICY metadata that follows every icy-metaint bytes of audio. */
	@Override
	public void run() {
		try {
			// This is a second connection to the same URL, used only for metadata; its audio bytes
			// are read and discarded.
			mConnection = (HttpURLConnection) new URL(mUrl).openConnection();
			mConnection.setRequestProperty("Icy-MetaData", "1");
			// The request property must be set first, because reading a header connects. The value
			// is 0 when the server sends no icy-metaint, and then the loop never runs.
			int metaInt = mConnection.getHeaderFieldInt("icy-metaint", 0);
			DataInputStream in = new DataInputStream(mConnection.getInputStream());
			byte[] audio = new byte[metaInt];
			String title = null;
			while (metaInt > 0 && isStartedPlay) {
				in.readFully(audio);
				// The length byte counts 16-byte blocks: 2 means 32 bytes, and 0 gives an empty
				// block with no title.
				byte[] meta = new byte[in.readUnsignedByte() * 16];
				in.readFully(meta);
				String info = new String(meta, "UTF-8");
				int start = info.indexOf("StreamTitle='");
				if (start >= 0) {
					start += "StreamTitle='".length();
					// The title runs up to the closing "';", so StreamTitle='A - B'; yields "A -
					// B".
					String newTitle = info.substring(start, info.indexOf("';", start));
					if (!newTitle.equals(title)) {
						title = newTitle;
						// Only a changed title is sent, and an empty one falls back to the default
						// info.
						sendInfo(INTENT_UPDATE_SONG, title.length() == 0 ? mDefaultInfo : title);
					}
				}
			}
		} catch (IOException e) {
			// A read that fails after stop is not reported, because the onDestroy disconnect
			// causes it.
			if (isStartedPlay) {
				onStreamError();
			}
		}
	}

	private void onStreamError() {
		isStartedPlay = false;
		sendInfo(INTENT_EXCEPTION, STATUS_ERROR);
	}

	private void sendInfo(String action, String info) {
		sendBroadcast(new Intent(action).putExtra(KEY_INFO, info));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Kept so a stop is broadcast only for a service that was still playing.
		boolean wasPlaying = isStartedPlay;
		isStartedPlay = false;
		if (mConnection != null) {
			// The flag is cleared first, so a reader blocked in readFully fails here and exits
			// quietly.
			mConnection.disconnect();
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// After an error the screen keeps "State: Error".
		if (wasPlaying) {
			sendInfo(INTENT_STOP, STATUS_STOP);
		}
	}
}
