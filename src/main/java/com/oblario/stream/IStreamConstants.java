/*
 * Shared keys, action names, codes and format strings used between the player screen and
 * PlayerService. The screen fills an intent with the URL, type and source extras, and matches the
 * action names in its receiver.
 */
package com.oblario.stream;

public interface IStreamConstants {
	/**
	 * Type codes and source codes both reuse 1 and 2, so a value means something only under its
	 * own extra key.
	 */
	int TYPE_STREAM_AAC = 1;
	int TYPE_STREAM_MP3 = 2;
	int TYPE_ICE_CAST = 1;
	int TYPE_SHOUT_CAST = 2;
	int TYPE_NONE_CAST = 3;
	String STATUS_PLAY = "Play";
	String STATUS_STOP = "Stop";
	String STATUS_ERROR = "Error";
	String SERVICE_SHOW_NOTIFICATION = "com.dobao.intent.notification";
	/**
	 * Actions the player screen's receiver registers; the notification action is not among them.
	 */
	String INTENT_EXCEPTION = "com.dobao.intent.exception";
	String INTENT_PLAY = "com.dobao.intent.play";
	String INTENT_STOP = "com.dobao.intent.stop";
	String INTENT_BUFFERING = "com.dobao.intent.buffering";
	String INTENT_UPDATE_SONG = "com.dobao.intent.update.song";
	String KEY_DATA_SONG="KEY_SONG";
	String KEY_URL_PLAY = "KEY_URL_PLAY";
	String KEY_URL_ROOT_STREAM = "KEY_ROOT_STREAM";
	String KEY_TYPE_STREAM = "KEY_TYPE_STREAM";
	String KEY_SOURCE_STREAM = "KEY_SOURCE_STREAM";
	/**
	 * Each format takes one argument, e.g. FORMAT_INFO_STATE with "Stop" gives "State: Stop".
	 */
	String FORMAT_INFO_SONG = "Now Playing: %1$s";
	String FORMAT_INFO_STATE = "State: %1$s";
	String FORMAT_INFO_BUFFERING = "Buffering: %1$s";
	String FORMAT_INFO_ARTIST = "Artist: %1$s";
	String KEY_INFO = "KEY_INFO";
	String KEY_DEFAULT_INFO = "KEY_DEFAULT_INFO";
	String KEY_ARTIST = "KEY_ARTIST";
	long MAX_PERCENT_BUFFERRING = 75;
	int NOTIFICATION_ID = 1000;
	public final static int NOTIFICATION_GCM_ID = 2;
}
