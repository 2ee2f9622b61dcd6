// Stand-in for the voice recorder library com.zc.RecordDemo.MyAudioRecorder, which no package registry serves.
package com.zc.RecordDemo;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;

import com.rentelix.jwzt.request.interfaces.VolumeListener;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the voice recorder library com.zc.RecordDemo.MyAudioRecorder, which no package
 * registry serves. It records with the platform's MediaRecorder (AAC in an .m4a file) into
 * external storage, in a folder named after the name given, one file per recording. While it
 * records, the volume listener gets the loudness as a level from 1 to 8 every 100 ms.
 * After release() the next prepare() starts a fresh recording.
 */
public class MyAudioRecorder {

	private static final int LEVELS = 8;

	private final String name;
	private final Handler handler = new Handler();
	private MediaRecorder recorder;
	private String path;
	private boolean recording;
	private VolumeListener mVolumeListener;

	private final Runnable volumeTask = new Runnable() {
		@Override
		public void run() {
			if (recording && recorder != null) {
				if (mVolumeListener != null) {
					mVolumeListener.onCurrentVoice(level(recorder.getMaxAmplitude()));
				}
				handler.postDelayed(this, 100);
			}
		}
	};

	public MyAudioRecorder(String name) {
		this.name = name;
	}

	/** Amplitude 0..32767 to a level 1..8 on a decibel scale. */
	private static int level(int amplitude) {
		if (amplitude <= 1) {
			return 1;
		}
		double db = 20 * Math.log10(amplitude);
		int level = 1 + (int) (db / (20 * Math.log10(32767)) * LEVELS);
		return Math.max(1, Math.min(LEVELS, level));
	}

	public void setmVolumeListener(VolumeListener listener) {
		this.mVolumeListener = listener;
	}

	public void prepare() {
		release();
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		dir.mkdirs();
		path = new File(dir, name + "_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(path);
		try {
			recorder.prepare();
		} catch (IOException | RuntimeException e) {
			recorder.release();
			recorder = null;
		}
	}

	public void startRecording() {
		if (recorder == null || recording) {
			return;
		}
		try {
			recorder.start();
			recording = true;
			handler.postDelayed(volumeTask, 100);
		} catch (RuntimeException e) {
			recording = false;
		}
	}

	/** Ends the recording and returns the path of its file. */
	public String stopRecording() {
		handler.removeCallbacks(volumeTask);
		if (recorder != null && recording) {
			recording = false;
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stopped right after starting: the platform keeps no data
			}
		}
		return path;
	}

	public void release() {
		handler.removeCallbacks(volumeTask);
		recording = false;
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}
}
