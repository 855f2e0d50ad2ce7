package com.pocketdigi.utils;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Stand-in for the native LAME MP3 encoder wrapper: hands the work to the pure-Java encoder
 * jump3r. The raw file is signed 16-bit PCM, big-endian as DataOutputStream.writeShort writes it.
 */
public class FLameUtils {

	private final int channels;
	private final int sampleRate;
	private final int bitrate;

	/** bitrate in kbit/s */
	public FLameUtils(int channels, int sampleRate, int bitrate) {
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.bitrate = bitrate;
	}

	/** Encodes the raw PCM file into an MP3 file; false when a file cannot be read or written. */
	public boolean raw2mp3(String rawPath, String mp3Path) {
		AudioFormat pcm = new AudioFormat(sampleRate, 16, channels, true, true);
		LameEncoder encoder = new LameEncoder(pcm, bitrate, channels == 1
				? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
				LameEncoder.QUALITY_MIDDLE, false);
		try (InputStream in = new BufferedInputStream(new FileInputStream(rawPath));
				OutputStream out = new FileOutputStream(mp3Path)) {
			byte[] input = new byte[encoder.getPCMBufferSize()];
			byte[] output = new byte[encoder.getMP3BufferSize()];
			int read;
			while ((read = in.readNBytes(input, 0, input.length)) > 0) {
				out.write(output, 0, encoder.encodeBuffer(input, 0, read - read % 2, output));
			}
			out.write(output, 0, encoder.encodeFinish(output));
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			encoder.close();
		}
	}
}
