package com.oblario.myradio.constanst;

import com.oblario.myradio.R;

/**
 * Implemented by FragmentStream so these settings read as plain names. TYPE_AUDIO_STREAM and
 * TYPE_SOURCE_STREAM are compared ignoring case, and an audio type other than MP3 or AAC stops
 * playback from starting.
 */
public interface IMyRadiosConstants {
	/** Shows advertisement (Banner and Interstitial) in the application when true. */
	public static final boolean SHOW_ADVERTISEMENT = true;
	
	public static final String URL_ROOT_STREAM = "http://203.0.113.10:5080/;";

	/**
	 * Sent to PlayerService under KEY_URL_PLAY, while URL_ROOT_STREAM goes under
	 * KEY_URL_ROOT_STREAM.
	 */
	public static final String URL_STREAM = "http://203.0.113.10:5080/;";
	
	/**
	 * Audio type of the stream source: AAC or MP3.
	 */
	
	public static final String TYPE_AUDIO_STREAM = "AAC";   //or "MP3"
	
	/**
	 * Source type of the stream: Shoutcast or Icecast.
	 */
	
	public static final String TYPE_SOURCE_STREAM = "Shoutcast";
	public static final String YOUR_EMAIL_CONTACT = "contact@radio-station.example";
	/**
	 * The three About arrays and LIST_LINK_ABOUTS are parallel: index i of each describes the same
	 * item, so change them together.
	 */
	public static final int[] LIST_ICON_ABOUTS = { R.drawable.icon_email,
			R.drawable.icon_website,R.drawable.icon_facebook, R.drawable.icon_twitter,
			R.drawable.icon_gplus };
	public static final int[] LIST_TITLE_ABOUTS = { R.string.title_contact_us,
			R.string.title_website,
			R.string.title_facebook,
			R.string.title_twitter,
			R.string.title_google_plus };
	public static final int[] LIST_CONTENT_ABOUTS = { R.string.info_contact_us,
			R.string.info_website, 
			R.string.info_facebook,
			R.string.info_twitter,
			R.string.info_google_plus };
	/** Links of the items in the "About" screen. */
	public static final String URL_YOUR_WEBSITE = "http://radio-station.example/";
	public static final String URL_YOUR_FACE_BOOK = "https://www.facebook.com/example-station-page/";
	public static final String URL_YOUR_TWITTER = "https://twitter.com/example_station";
	public static final String URL_YOUR_GOOGLE_PLUS = "URL_YOUR_GOOGLE_PLUS";
	/** Array of links used when the user taps an item in the "About" screen.
	 * The email item uses the string "Email".
	 */
	public static final String[] LIST_LINK_ABOUTS = { "Email", URL_YOUR_WEBSITE,
			URL_YOUR_FACE_BOOK, URL_YOUR_TWITTER, URL_YOUR_GOOGLE_PLUS };
	public static final String KEY_HEADER = "header";
	public static final String KEY_URL = "url";
	/**
	 * AdMob banner ad unit id.
	 */
	public static final String ADMOB_ID_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
	
	/**
	 * AdMob interstitial ad unit id.
	 */
	public static final String ADMOB_ID_INTERTESTIAL = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
}
