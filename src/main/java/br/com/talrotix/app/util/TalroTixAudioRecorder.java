package br.com.talrotix.app.util;

import android.os.Environment;

import java.io.File;

public class TalroTixAudioRecorder {

	private final static String TAG = "TalroTixAudioRecorder";

	private String outputFile;

	private WavRecorder recorder = null;

	/**
	 * Each recording goes to a new file whose name carries the current time in milliseconds, so
	 * names do not clash.
	 */
	public void startAudioRecording() {
		outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/talrotix_record" + System.currentTimeMillis() + ".wav";
		recorder = new WavRecorder(outputFile);
		recorder.startRecording();
	}

	/**
	 * The file is deleted whether or not stopping succeeds; a null recorder lands in the catch
	 * block too, where there is no file to delete when no recording was started.
	 */
	public void cancelAudioRecording() {
		try {
			recorder.stopRecording();
			Log.d(TAG, outputFile + " cancelled - Deleted: " + (new File(outputFile).delete()));
		} catch (Exception e) {
			e.printStackTrace();
			if (outputFile != null) {
				Log.d(TAG, outputFile + " cancelled - Deleted: " + (new File(outputFile).delete()));
			}
			outputFile = null;
		}
	}

	/**
	 * Returns null if stopping fails, signalling that no usable recording exists.
	 */
	public String stopAudioRecording() {
		Log.d(TAG, outputFile + " finished");

		try {
			recorder.stopRecording();
			recorder = null;
		} catch (Exception e) {
			e.printStackTrace();
			outputFile = null;
		}

		return outputFile;
	}
}
