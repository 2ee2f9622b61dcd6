/*
 * Plays an asset sound once through a MediaPlayer that releases itself when playback finishes.
 */
package com.rentelix.jwzt.untils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 播放 assets 里的闹钟铃声
 */
public class PlayerAssetsUtil {

	/**
	 * 播放 assets 中名为 sound 的音频一次，播完释放；文件不存在时什么也不做
	 */
	public static void player(Context context, String sound) {
		MediaPlayer mediaPlayer = null;
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(sound);
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				// Once setDataSource returns, the caller may close the descriptor; the player
				// keeps its own reference.
				afd.close();
			}
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releasing on completion frees the player, so no reference to it needs to be
					// held.
					mp.release();
				}
			});
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
			// A failure after the player was created releases it here, because completion will
			// never fire.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
		}
	}
}
