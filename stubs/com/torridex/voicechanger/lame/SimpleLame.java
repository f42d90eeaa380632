package com.torridex.voicechanger.lame;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Stand-in for the app's native LAME encoder (libmp3lame through JNI). It hands the work on to
 * jump3r, LAME's Java port: init, encode, flush and close drive one encoder for the recorder;
 * encodeFile turns a 16-bit PCM WAV into an MP3 with an encoder of its own.
 */
public class SimpleLame {
    private static LameEncoder encoder = null;
    private static int channels = 1;

    public static void init(int inSampleRate, int outChannels, int outSampleRate, int outBitrate) {
        encoder = newEncoder(inSampleRate, outChannels, outBitrate);
        channels = outChannels;
    }

    /**
     * Encodes samples of left (and right when there are two channels) into mp3 and returns the
     * bytes written, or -1 when mp3 is too small.
     */
    public static int encode(short[] left, short[] right, int samples, byte[] mp3) {
        ByteBuffer pcm = ByteBuffer.allocate(samples * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            pcm.putShort(left[i]);
            if (channels == 2) {
                pcm.putShort(right[i]);
            }
        }
        try {
            return encoder.encodeBuffer(pcm.array(), 0, pcm.capacity(), mp3);
        } catch (ArrayIndexOutOfBoundsException e) {
            return -1;
        }
    }

    public static int flush(byte[] mp3) {
        return encoder.encodeFinish(mp3);
    }

    public static void close() {
        encoder.close();
    }

    /**
     * Encodes the 16-bit PCM WAV at wavPath (as JNIInterface.saveSound writes it) into an MP3 at
     * mp3Path with 128 kbps; a WAV that can't be read writes nothing.
     */
    public static void encodeFile(String wavPath, String mp3Path) {
        try (InputStream in = new FileInputStream(wavPath); OutputStream out = new FileOutputStream(mp3Path)) {
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            if (in.read(header.array()) != 44) {
                throw new IOException("No WAV header in " + wavPath);
            }
            LameEncoder fileEncoder = newEncoder(header.getInt(24), header.getShort(22), 128);
            byte[] pcm = new byte[fileEncoder.getPCMBufferSize()];
            byte[] mp3 = new byte[fileEncoder.getMP3BufferSize()];
            int read;
            while ((read = in.read(pcm)) > 0) {
                out.write(mp3, 0, fileEncoder.encodeBuffer(pcm, 0, read, mp3));
            }
            out.write(mp3, 0, fileEncoder.encodeFinish(mp3));
            fileEncoder.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static LameEncoder newEncoder(int sampleRate, int channelCount, int bitrate) {
        AudioFormat format = new AudioFormat(sampleRate, 16, channelCount, true, false);
        return new LameEncoder(format, bitrate, channelCount == 1 ? LameEncoder.CHANNEL_MODE_MONO
                : LameEncoder.CHANNEL_MODE_JOINT_STEREO, LameEncoder.QUALITY_MIDDLE, false);
    }
}
