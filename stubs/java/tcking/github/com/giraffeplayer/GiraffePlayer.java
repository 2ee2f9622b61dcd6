// Stand-in for GiraffePlayer (tcking.github.com.giraffeplayer.GiraffePlayer, in the app maker's variant with advert mode, danmaku and the VideoExpandListener callbacks), which no package …
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.IOException;

/**
 * Stand-in for GiraffePlayer (tcking.github.com.giraffeplayer.GiraffePlayer, in the app maker's
 * variant with advert mode, danmaku and the VideoExpandListener callbacks), which no package
 * registry serves. It plays with the platform's MediaPlayer. Like the library it works on the
 * player views of the screen's layout, found by the library's id names: the video goes into
 * "app_video_box", "app_video_loading" shows while the stream loads or buffers, "app_video_title"
 * shows the title, and "app_video_fullscreen" switches between portrait and full-screen landscape.
 * A screen without a "app_video_box" gets the sound only. A new player on the same screen takes the
 * place of the one before it.
 */
public class GiraffePlayer {

	/** The screen's answers to the player's extra controls (advert, danmaku, share...). */
	public interface VideoExpandListener {
		void share();

		void collection();

		void prisetovide();

		void addDanmu(String text);

		void openDanmuku(int state);

		void OnPauseOrPlayDammu(int state);

		void playStandardHD(int type);

		void unLocked();

		/** type 1: the advert has ended, play the programme. */
		void dealAdvers(int type);
	}

	public interface OnInfoListener {
		void onInfo(int what, int extra);
	}

	public interface OnErrorListener {
		void onError(int what, int extra);
	}

	/** Holds the video of the player that is on screen; a new player takes it over. */
	private static class PlayerFrame extends FrameLayout {
		GiraffePlayer player;

		PlayerFrame(Activity activity) {
			super(activity);
		}
	}

	private final Activity activity;
	private final Handler handler = new Handler();
	private final ViewGroup box;
	private final View loading;
	private final TextView titleView;
	private PlayerFrame frame;
	private SurfaceView surface;
	private SurfaceHolder holder;
	private MediaPlayer mediaPlayer;
	private boolean prepared;
	private boolean pausedByScreen;
	private int portraitHeight;
	private String scaleType = "fitParent";
	private boolean adverMode;
	private Runnable completeRunnable;
	private OnInfoListener infoListener;
	private OnErrorListener errorListener;

	public GiraffePlayer(Activity activity) {
		this.activity = activity;
		View boxView = find("app_video_box");
		box = boxView instanceof ViewGroup ? (ViewGroup) boxView : null;
		loading = find("app_video_loading");
		View title = find("app_video_title");
		titleView = title instanceof TextView ? (TextView) title : null;
		View fullscreen = find("app_video_fullscreen");
		if (fullscreen != null) {
			fullscreen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
							: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			});
		}
		if (box != null) {
			for (int i = 0; i < box.getChildCount(); i++) {
				if (box.getChildAt(i) instanceof PlayerFrame) {
					frame = (PlayerFrame) box.getChildAt(i);
				}
			}
			if (frame == null) {
				frame = new PlayerFrame(activity);
				box.addView(frame, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			} else if (frame.player != null) {
				frame.player.onDestroy();
			}
			frame.removeAllViews();
			frame.player = this;
			surface = new SurfaceView(activity);
			frame.addView(surface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
			surface.getHolder().addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceCreated(SurfaceHolder h) {
					holder = h;
					if (mediaPlayer != null) {
						mediaPlayer.setDisplay(h);
					}
				}

				@Override
				public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder h) {
					holder = null;
					if (mediaPlayer != null) {
						mediaPlayer.setDisplay(null);
					}
				}
			});
		}
	}

	private View find(String idName) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		return id == 0 ? null : activity.findViewById(id);
	}

	private boolean isLandscape() {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	private void showLoading(boolean show) {
		if (loading != null) {
			loading.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public GiraffePlayer setAdverMode(boolean adverMode) {
		this.adverMode = adverMode;
		return this;
	}

	/** This stand-in has no danmaku button of its own: accepted, nothing to show or hide. */
	public GiraffePlayer setShowDanMuBtn(boolean show) {
		return this;
	}

	/** This stand-in has no back arrow of its own: accepted, nothing to show or hide. */
	public GiraffePlayer setShowNavIcon(boolean show) {
		return this;
	}

	/** "fitParent" (default) keeps the video's aspect inside the box; "fillParent" fills the box. */
	public GiraffePlayer setScaleType(String scaleType) {
		this.scaleType = scaleType;
		return this;
	}

	public GiraffePlayer setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
		return this;
	}

	public GiraffePlayer onComplete(Runnable runnable) {
		this.completeRunnable = runnable;
		return this;
	}

	public GiraffePlayer onInfo(OnInfoListener listener) {
		this.infoListener = listener;
		return this;
	}

	public GiraffePlayer onError(OnErrorListener listener) {
		this.errorListener = listener;
		return this;
	}

	public void play(String url) {
		release();
		prepared = false;
		showLoading(true);
		final MediaPlayer mp = new MediaPlayer();
		mediaPlayer = mp;
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				prepared = true;
				showLoading(false);
				if (!pausedByScreen) {
					player.start();
				}
			}
		});
		mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer player, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					showLoading(true);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
						|| what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
					showLoading(false);
				}
				if (infoListener != null) {
					infoListener.onInfo(what, extra);
				}
				return true;
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				showLoading(false);
				if (errorListener != null) {
					errorListener.onError(what, extra);
				}
				return true;
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				if (completeRunnable != null) {
					completeRunnable.run();
				}
			}
		});
		mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
				fitSurface(width, height);
			}
		});
		try {
			mp.setDataSource(activity, Uri.parse(url));
			if (holder != null) {
				mp.setDisplay(holder);
			}
			mp.prepareAsync();
		} catch (IOException | RuntimeException e) {
			showLoading(false);
			if (errorListener != null) {
				errorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	private void fitSurface(int videoWidth, int videoHeight) {
		if (surface == null || frame == null || videoWidth <= 0 || videoHeight <= 0) {
			return;
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surface.getLayoutParams();
		if ("fillParent".equals(scaleType) || frame.getWidth() == 0 || frame.getHeight() == 0) {
			lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
			lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
		} else {
			float scale = Math.min(frame.getWidth() / (float) videoWidth, frame.getHeight() / (float) videoHeight);
			lp.width = (int) (videoWidth * scale);
			lp.height = (int) (videoHeight * scale);
		}
		surface.setLayoutParams(lp);
	}

	/** Length of the stream in milliseconds, 0 while it is not known. */
	public int getDuration() {
		return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
	}

	/** Counts the advert down; when it has run out the screen is told to play the programme. */
	public void startDaojishi(int duration) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (adverMode && activity instanceof VideoExpandListener) {
					((VideoExpandListener) activity).dealAdvers(1);
				}
			}
		}, duration);
	}

	public void onResume() {
		if (pausedByScreen && mediaPlayer != null && prepared) {
			mediaPlayer.start();
		}
		pausedByScreen = false;
	}

	public void onPause() {
		pausedByScreen = true;
		if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		release();
		if (frame != null && frame.player == this) {
			frame.player = null;
		}
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}

	/** Full screen in landscape: the box fills the screen and the status bar goes. */
	public void onConfigurationChanged(Configuration newConfig) {
		if (box == null) {
			return;
		}
		ViewGroup.LayoutParams lp = box.getLayoutParams();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			portraitHeight = lp.height;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			if (portraitHeight != 0) {
				lp.height = portraitHeight;
			}
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		box.setLayoutParams(lp);
	}

	/** In full screen, back returns to portrait and is used up; otherwise it is left to the screen. */
	public boolean onBackPressed() {
		if (isLandscape()) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return true;
		}
		return false;
	}
}
