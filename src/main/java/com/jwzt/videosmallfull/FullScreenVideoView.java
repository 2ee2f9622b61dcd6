/*
 * A VideoView that always fills its parent and drives a seek bar, time labels and a bottom bar
 * that the page hands in through intitSettingVideo. Its own prepared listener sets the seek bar
 * range and total time, then forwards to any listener stored by setOnPreparedListener. It then
 * starts a one-second progress loop on mHandler. start() restarts that loop, the loop stops
 * re-posting once playback is no longer playing, and detaching removes it. A touch anywhere
 * toggles the bottom bar.
 */
package com.jwzt.videosmallfull;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Locale;

/**
 * 铺满父布局的视频播放控件：进度条、已播放时间、总时长和底部控制栏由页面传入，
 * 点击画面显示或隐藏底部控制栏
 */
public class FullScreenVideoView extends VideoView {

	private SeekBar mSeekBar;
	private TextView mDurationTime;
	private TextView mPlayTime;
	private View mBottomView;
	private MediaPlayer.OnPreparedListener mPreparedListener;
	/**
	 * Created with the looper of the thread that builds the view; every progress tick is posted
	 * here.
	 */
	private final Handler mHandler = new Handler();

	/** 播放时每秒刷新一次进度和时间 */
	private final Runnable mProgressTask = new Runnable() {
		@Override
		public void run() {
			// When playback has stopped the task does not re-post itself, so only start() or
			// onPrepared can resume the ticks.
			if (isPlaying()) {
				int position = getCurrentPosition();
				if (mSeekBar != null && getDuration() > 0) {
					mSeekBar.setProgress(position);
				}
				if (mPlayTime != null) {
					mPlayTime.setText(formatTime(position));
				}
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Goes through super because this class overrides setOnPreparedListener to only store the
		// caller's listener; calling the override here would never reach VideoView.
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				int duration = mp.getDuration();
				// 直播流没有总时长，进度条不可拖动
				if (mSeekBar != null) {
					// A duration of zero or less gives max 0 and a disabled bar, so the user
					// cannot seek.
					mSeekBar.setMax(duration > 0 ? duration : 0);
					mSeekBar.setEnabled(duration > 0);
				}
				if (mDurationTime != null) {
					mDurationTime.setText(formatTime(duration > 0 ? duration : 0));
				}
				if (mPreparedListener != null) {
					mPreparedListener.onPrepared(mp);
				}
				// Removing before posting keeps a single tick chain alive; otherwise each prepare
				// or start would add another one-second loop.
				mHandler.removeCallbacks(mProgressTask);
				mHandler.post(mProgressTask);
			}
		});
	}

	@Override
	public void start() {
		super.start();
		mHandler.removeCallbacks(mProgressTask);
		mHandler.post(mProgressTask);
	}

	/** 铺满父布局，不保持视频比例 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize(0, spec) returns the spec's size for EXACTLY and AT_MOST and 0 for
		// UNSPECIFIED, so the video size never affects the measured size.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		// Kept for the internal prepared listener, which calls it after the seek bar and duration
		// are set and before the tick loop starts.
		mPreparedListener = l;
	}

	/**
	 * 绑定控制栏
	 */
	public void intitSettingVideo(FullScreenVideoView videoView, Activity activity, SeekBar seekBar,
			TextView durationTime, ImageView play, TextView playTime, View bottomView) {
		mSeekBar = seekBar;
		mDurationTime = durationTime;
		mPlayTime = playTime;
		mBottomView = bottomView;
		if (mSeekBar != null) {
			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only drags by the user seek; the tick loop's setProgress reports fromUser
					// false, so it never feeds back into seekTo.
					if (fromUser) {
						seekTo(progress);
						if (mPlayTime != null) {
							mPlayTime.setText(formatTime(progress));
						}
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		}
	}

	/**
	 * 播放地址
	 */
	public void playVideo(String path) {
		setVideoURI(Uri.parse(path));
		requestFocus();
		start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mBottomView != null) {
			mBottomView.setVisibility(mBottomView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
		// Returns true for every event, so the view consumes the whole gesture and only
		// ACTION_DOWN toggles the bar.
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mProgressTask);
	}

	/**
	 * Truncates to whole seconds and adds an hours field only when it is nonzero: 3725000 ms is
	 * 3725 s, which gives "01:02:05", and 125000 ms gives "02:05".
	 */
	private static String formatTime(int ms) {
		int seconds = ms / 1000;
		int hours = seconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
