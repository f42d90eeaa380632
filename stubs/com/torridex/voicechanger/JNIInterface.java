package com.torridex.voicechanger;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Stand-in for the app's native FMOD sound library. It decodes an MP3 with JLayer, changes the
 * voice by resampling it with the effect's factor, then plays the result as 16-bit PCM through
 * AudioTrack or saves it as a 16-bit PCM WAV.
 */
public class JNIInterface {
    /** Resampling factor of each effect: Normal, Child, Old man, Chipmunk, Slow motion. */
    private static final double[] EFFECT_FACTORS = {1.0, 1.3, 0.75, 1.8, 0.6};
    private static JNIInterface jniInterface = null;
    private AudioTrack audioTrack = null;

    /** A rendered sound: little-endian 16-bit PCM. */
    private static class Sound {
        int sampleRate;
        int channels;
        byte[] pcm;
    }

    public static synchronized JNIInterface getJniInterface() {
        if (jniInterface == null) {
            jniInterface = new JNIInterface();
        }
        return jniInterface;
    }

    public void initFmod() {
    }

    public synchronized void releaseFmod() {
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * Plays path with the effect, stopping the sound that played before; a file that can't be
     * read plays nothing.
     */
    public synchronized void playSound(String path, int effect) {
        releaseFmod();
        try {
            Sound sound = render(path, effect);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sound.sampleRate,
                    sound.channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, sound.pcm.length, AudioTrack.MODE_STATIC);
            audioTrack.write(sound.pcm, 0, sound.pcm.length);
            audioTrack.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes path with the effect to savePath as a WAV. Returns 0 on success, 1 when path can't
     * be read as an MP3 and 2 when savePath can't be written.
     */
    public int saveSound(String path, String savePath, int effect) {
        Sound sound;
        try {
            sound = render(path, effect);
        } catch (Exception e) {
            return 1;
        }
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + sound.pcm.length).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) sound.channels)
                .putInt(sound.sampleRate).putInt(sound.sampleRate * sound.channels * 2)
                .putShort((short) (sound.channels * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt(sound.pcm.length);
        try (FileOutputStream out = new FileOutputStream(savePath)) {
            out.write(header.array());
            out.write(sound.pcm);
        } catch (IOException e) {
            return 2;
        }
        return 0;
    }

    /** saveSound has written the whole file already. */
    public void finishSave() {
    }

    private static Sound render(String path, int effect) throws Exception {
        Sound sound = new Sound();
        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        Bitstream bitstream = new Bitstream(new BufferedInputStream(new FileInputStream(path)));
        try {
            Decoder decoder = new Decoder();
            Header header;
            while ((header = bitstream.readFrame()) != null) {
                SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                sound.sampleRate = buffer.getSampleFrequency();
                sound.channels = buffer.getChannelCount();
                short[] samples = buffer.getBuffer();
                for (int i = 0; i < buffer.getBufferLength(); i++) {
                    decoded.write(samples[i]);
                    decoded.write(samples[i] >> 8);
                }
                bitstream.closeFrame();
            }
        } finally {
            bitstream.close();
        }
        if (sound.channels == 0) {
            throw new IOException("No MP3 frame in " + path);
        }
        // Frame k of the output is frame k * factor of the input: a factor above 1 gives a
        // higher, faster voice, one below 1 a lower, slower one.
        byte[] input = decoded.toByteArray();
        int frameSize = 2 * sound.channels;
        double factor = EFFECT_FACTORS[effect];
        int frames = (int) (input.length / frameSize / factor);
        sound.pcm = new byte[frames * frameSize];
        for (int k = 0; k < frames; k++) {
            System.arraycopy(input, (int) (k * factor) * frameSize, sound.pcm, k * frameSize, frameSize);
        }
        return sound;
    }
}
