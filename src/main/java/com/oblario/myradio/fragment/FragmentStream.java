/*
 * Runs the radio player screen. The play button starts or stops PlayerService with an intent whose
 * extras are built from the stream constants. A receiver registered in onResume turns the
 * service's broadcasts into the button icon, state line and song title. The isAllowPressPlay flag
 * ignores presses after a start until a play, stop or error broadcast arrives, and a seek bar maps
 * 0–100 onto the music stream volume. onResume does nothing until findView has set mContext, and
 * onDestroy unregisters the receiver and drops queued view updates.
 */
package com.oblario.myradio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblario.myradio.MainActivity;
import com.oblario.myradio.R;
import com.oblario.myradio.constanst.IMyRadiosConstants;
import com.oblario.stream.IStreamConstants;
import com.oblario.stream.PlayerService;
import com.ypyproductions.abtractclass.fragment.DBFragment;
import com.ypyproductions.net.task.IDBConstantURL;
import com.ypyproductions.utils.ApplicationUtils;
import com.ypyproductions.utils.StringUtils;

public class FragmentStream extends DBFragment implements IMyRadiosConstants,IStreamConstants
,IDBConstantURL{
	public static final String TAG = FragmentStream.class.getSimpleName();
	private Button mBtnPlay;
	private TextView mTvSongs;
	private TextView mTvStatus;
	private MainActivity mContext;
	private SeekBar mSeekBar;
	/**
	 * Cleared when a start is requested and set again by the receiver on play, stop or error, so
	 * taps while the service connects are dropped.
	 */
	private boolean isAllowPressPlay=true;
	/**
	 * Created with the fragment's thread, so updateSong's posted runnables change views there no
	 * matter which thread calls updateSong.
	 */
	private Handler mUIHandler = new Handler();
	/**
	 * Non-null only while registered; registerBroadcastReceiver and onDestroy test it so the
	 * receiver is neither registered twice nor unregistered when it was never registered.
	 */
	private PlayerBroadcast mPlayerBroadcast;
	private AudioManager mAudioManager;
	@Override
	public View onInflateLayout(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_stream,	container, false);
	}

	@Override
	public void findView() {
		// Cast to MainActivity because showDialogFragment and showToast are called on it later.
		mContext = (MainActivity) getActivity();
		mTvStatus = mRootView.findViewById(R.id.tv_status);
		mTvSongs = mRootView.findViewById(R.id.tv_song);
		mBtnPlay = mRootView.findViewById(R.id.btn_play);
		mSeekBar= mRootView.findViewById(R.id.seek_volumne);
		
		
		mAudioManager=(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(fromUser)
				{
					setVolumne(progress);
				}
			}
		});
		// Only the user's moves reach setVolumne, so showing the stream's volume here, or restoring
		// the bar's state, writes no truncated value back.
		updateVolumne();
		mBtnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onActionPlay();
			}
		});

		mTvStatus.setText("");
		mTvSongs.setText("");
		// The static flag shows the service is already playing, so the pause icon and "Play" state
		// are shown at once without waiting for a broadcast.
		if(PlayerService.isStartedPlay)
		{
			updateSong("Stop", String.format(FORMAT_INFO_STATE, "Play"), "");
			
		}
	}

	private void updateVolumne()
	{
		int currentVolumne=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int mMaxVolumne=mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Converts the stream's volume to a percent, e.g. volume 7 of max 15 gives (int)(700/15f)
		// = 46.
		int percent=(int) (100f*currentVolumne/mMaxVolumne);
		mSeekBar.setProgress(percent);
	}
	public void onActionPlay() {
		if(isAllowPressPlay)
		{
			// With no network neither start nor stop runs; dialog 1 is shown instead.
			if (!ApplicationUtils.isOnline(mContext)) {
				// show dialog no internet
				mContext.showDialogFragment(1);
			} else {
				if(!PlayerService.isStartedPlay)
				{
					// Start path blocks further presses until a broadcast re-enables them; the
					// stop path leaves presses allowed so the next tap can start again.
					isAllowPressPlay=false;
					mBtnPlay.setBackgroundResource(R.drawable.icon_pause);
					onPlayStream();
				}
				else
				{
					isAllowPressPlay=true;
					mBtnPlay.setBackgroundResource(R.drawable.icon_play);
					onStopStream();
				}
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// mContext is null before findView; when offline on resume the service is stopped so
		// playback does not carry on.
		if(mContext!=null)
		{
			if (!ApplicationUtils.isOnline(mContext)) {
				// show dialog no internet
				mContext.showDialogFragment(1);
				Intent mIntent = new Intent(mContext, PlayerService.class);
				mContext.stopService(mIntent);
			} else {
				registerBroadcastReceiver();
			}
		}
		
	}
	public void registerBroadcastReceiver() {
		if (mPlayerBroadcast == null) {
			mPlayerBroadcast = new PlayerBroadcast();
			IntentFilter mIntentFilter = new IntentFilter();
			mIntentFilter.addAction(INTENT_EXCEPTION);
			mIntentFilter.addAction(INTENT_PLAY);
			mIntentFilter.addAction(INTENT_STOP);
			mIntentFilter.addAction(INTENT_BUFFERING);
			mIntentFilter.addAction(INTENT_UPDATE_SONG);
			// Registered on the activity, which is also the context onDestroy unregisters it from.
			mContext.registerReceiver(mPlayerBroadcast, mIntentFilter);
		}
	}
	public void setVolumne(int volumne)
	{
		int mMaxVolumne=mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Maps a percent back onto the stream scale, e.g. progress 46 with max 15 gives 0.46 * 15
		// = 6.9, set as 6.
		double factor=(volumne/100.0);
		double mSettingVolumne=factor*mMaxVolumne;
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) mSettingVolumne, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}
	public void onPlayStream() {
		// Only "MP3" or "AAC" in any case passes; anything else shows a toast, stops the service
		// and restores the play icon.
		if(!StringUtils.isEmptyString(TYPE_AUDIO_STREAM)
        		&&(TYPE_AUDIO_STREAM.equalsIgnoreCase("MP3")
        			||TYPE_AUDIO_STREAM.equalsIgnoreCase("AAC")))
		{
			Intent mIntent = new Intent(mContext, PlayerService.class);
			mIntent.putExtra(KEY_URL_PLAY, URL_STREAM);
			mIntent.putExtra(KEY_URL_ROOT_STREAM, URL_ROOT_STREAM);
			if(TYPE_AUDIO_STREAM.equalsIgnoreCase("MP3"))
			{
				mIntent.putExtra(KEY_TYPE_STREAM, IStreamConstants.TYPE_STREAM_MP3);
			}
			else if(TYPE_AUDIO_STREAM.equalsIgnoreCase("AAC"))
			{
				mIntent.putExtra(KEY_TYPE_STREAM, IStreamConstants.TYPE_STREAM_AAC);
			} 
			// When TYPE_SOURCE_STREAM matches neither name, no source extra is put at all.
			if(TYPE_SOURCE_STREAM.equalsIgnoreCase("Shoutcast"))
			{
				mIntent.putExtra(KEY_SOURCE_STREAM, IStreamConstants.TYPE_SHOUT_CAST);
			}
			else if(TYPE_SOURCE_STREAM.equalsIgnoreCase("Icecast"))
			{
				mIntent.putExtra(KEY_SOURCE_STREAM, IStreamConstants.TYPE_ICE_CAST);
			}
			// Default info text is the format_info_default resource filled with the app name.
			mIntent.putExtra(KEY_DEFAULT_INFO,String.format(getString(R.string.format_info_default),getString(R.string.app_name)));
			// Replies come back only through PlayerBroadcast, so the icon set before this call
			// stays until a broadcast arrives.
			mContext.startService(mIntent);
		}
		else
		{
			mContext.showToast("Please enter TYPE_SOURCE_STREAM from IMyRadiosConstants.java."+
					"Please note that : TYPE_SOURCE_STREAM is only MP3 or AAC");
			onStopStream();
			mBtnPlay.setBackgroundResource(R.drawable.icon_play);
		}
		

	}

	/**
	 * Clears the texts and stops the service; the callers set the button icon themselves.
	 */
	public void onStopStream() {
		mTvSongs.setText("");
		mTvStatus.setText(String.format(FORMAT_INFO_STATE, "Stop"));
		Intent mIntent = new Intent(mContext, PlayerService.class);
		mContext.stopService(mIntent);
	}
	private class PlayerBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Play shows the pause icon and the state; stop and exception show the play icon and
			// stop the service; buffering shows progress text; update-song shows the title.
			if (intent != null) {
				// Any exception, such as a missing extra, is printed and that broadcast has no
				// effect on the screen.
				try {
					String action = intent.getAction();
					if (action.equals(INTENT_PLAY)) {
						isAllowPressPlay=true;
						String keyInfo = intent.getStringExtra(KEY_INFO);
						// "Stop" here names the button's next action, so the pause icon is shown.
						updateSong("Stop", String.format(FORMAT_INFO_STATE, keyInfo), "");
					} else if (action.equals(INTENT_STOP)) {
						String keyInfo = intent.getStringExtra(KEY_INFO);
						updateSong("Play", String.format(FORMAT_INFO_STATE, keyInfo), "");
						isAllowPressPlay=true;
						Intent mIntent = new Intent(mContext, PlayerService.class);
						mContext.stopService(mIntent);
					} else if (action.equals(INTENT_EXCEPTION)) {
						String keyInfo = intent.getStringExtra(KEY_INFO);
						updateSong("Play", String.format(FORMAT_INFO_STATE, keyInfo), "");
						isAllowPressPlay=true;
						mContext.showToast(R.string.title_channel_error);
						Intent mIntent = new Intent(mContext, PlayerService.class);
						mContext.stopService(mIntent);
					}
					else if(action.equals(INTENT_UPDATE_SONG))
					{
						String keyInfo = intent.getStringExtra(KEY_INFO);
						// When the info equals the format_info_default resource, the title line
						// stays empty.
						if(keyInfo.equals(getString(R.string.format_info_default)))
						{
							updateSong("Stop", String.format(FORMAT_INFO_STATE, "Play"), "");
						}
						else
						{
							updateSong("Stop", String.format(FORMAT_INFO_STATE, "Play"), keyInfo);
						}
					}
					else if(action.equals(INTENT_BUFFERING))
					{
						String keyInfo = intent.getStringExtra(KEY_INFO);
						updateSong("Stop", String.format(FORMAT_INFO_BUFFERING, keyInfo), "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
	/**
	 * A statusBt of "Stop" shows the pause icon and any other value shows the play icon; all view
	 * changes run through mUIHandler.
	 */
	public void updateSong(final String statusBt,final String status,final String songTitle) {
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				if (statusBt.equals("Stop")) {
					mBtnPlay.setBackgroundResource(R.drawable.icon_pause);
				} else {
					mBtnPlay.setBackgroundResource(R.drawable.icon_play);
				}
				mTvSongs.setText(songTitle);
				mTvStatus.setText(status);
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes pending runnables so updateSong cannot reach views after destroy.
		mUIHandler.removeCallbacksAndMessages(null);
		if(mPlayerBroadcast!=null)
		{
			mContext.unregisterReceiver(mPlayerBroadcast);
			// Nulling the field lets registerBroadcastReceiver register a new receiver later.
			mPlayerBroadcast=null;
		}
	}
}
