/*
 * Captures microphone audio at 16 kHz on a background thread and writes it after a 44-byte WAV
 * header placeholder. startRecording opens the recorder and starts the writer thread.
 * stopRecording ends the loop, waits for the thread, releases the recorder and rethrows any write
 * error, so it must follow startRecording.
 */
package br.com.talrotix.app.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone as 16-bit mono PCM into a WAV file; the header's sizes are written when
 * the recording stops.
 */
public class WavRecorder {

	private static final String TAG = "WavRecorder";
	private static final int SAMPLE_RATE = 16000;
	private static final int HEADER_SIZE = 44;

	private final String mPath;
	private AudioRecord mAudioRecord;
	private Thread mThread;
	/**
	 * Volatile so the writer thread sees the stop flag that stopRecording sets.
	 */
	private volatile boolean mRecording;
	/**
	 * Set on the writer thread and read only after join, which makes the write visible.
	 */
	private IOException mError;

	public WavRecorder(String path) {
		mPath = path;
	}

	public void startRecording() {
		// The buffer holds at least 4096 bytes even when the platform minimum is smaller.
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 4096);
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		mAudioRecord.startRecording();
		mRecording = true;
		mThread = new Thread(() -> writeAudio(bufferSize), TAG);
		mThread.start();
	}

	/**
	 * Throws when the file could not be written; the recorder is released in any case.
	 */
	public void stopRecording() throws IOException, InterruptedException {
		mRecording = false;
		// Joining first means the header is written before the recorder is stopped and released.
		mThread.join();
		mAudioRecord.stop();
		mAudioRecord.release();
		if (mError != null) {
			throw mError;
		}
	}

	private void writeAudio(int bufferSize) {
		byte[] buffer = new byte[bufferSize];
		try (RandomAccessFile file = new RandomAccessFile(mPath, "rw")) {
			file.setLength(0);
			// Zero bytes reserve the header's place until the data size is known.
			file.write(new byte[HEADER_SIZE]);
			while (mRecording) {
				int read = mAudioRecord.read(buffer, 0, buffer.length);
				if (read > 0) {
					file.write(buffer, 0, read);
				}
			}
			file.seek(0);
			// The data size is the file length minus the header. E.g. one second is 16000 two-byte
			// samples, or 32000 bytes, so the RIFF size field gets 32036.
			file.write(header((int) file.length() - HEADER_SIZE));
		} catch (IOException e) {
			mError = e;
		}
	}

	private static byte[] header(int dataSize) {
		int byteRate = SAMPLE_RATE * 2;
		byte[] header = new byte[HEADER_SIZE];
		put(header, 0, "RIFF");
		putInt(header, 4, 36 + dataSize);
		put(header, 8, "WAVE");
		put(header, 12, "fmt ");
		putInt(header, 16, 16);
		putShort(header, 20, 1);
		putShort(header, 22, 1);
		putInt(header, 24, SAMPLE_RATE);
		putInt(header, 28, byteRate);
		putShort(header, 32, 2);
		putShort(header, 34, 16);
		put(header, 36, "data");
		putInt(header, 40, dataSize);
		return header;
	}

	private static void put(byte[] header, int offset, String text) {
		for (int i = 0; i < text.length(); i++) {
			header[offset + i] = (byte) text.charAt(i);
		}
	}

	/**
	 * Lowest byte first, the little-endian order WAV fields use.
	 */
	private static void putInt(byte[] header, int offset, int value) {
		for (int i = 0; i < 4; i++) {
			header[offset + i] = (byte) (value >> (8 * i));
		}
	}

	private static void putShort(byte[] header, int offset, int value) {
		header[offset] = (byte) value;
		header[offset + 1] = (byte) (value >> 8);
	}
}
