/*
 * Runs one recording on its own thread. It reads PCM from the recorder, encodes each buffer and
 * appends the bytes to the output file, steered by the state field that other threads change on
 * the shared MyAudioRecord. State 2 is set once recording starts, and 3 pauses by stopping the
 * recorder and sleeping 100 ms per pass. State 4 or 0 ends the loop, after which the encoder is
 * flushed and the recorder, encoder and file are closed. Progress goes out as sendEvent codes: 0
 * started, 3 paused, 4 resumed, 1 finished, and 33 to 37 for failures, plus message 2 carrying
 * whole recorded seconds.
 */
package com.example.phamhuudat.beatvoicechangeversion.voicechanger;

import android.media.AudioRecord;

import com.torridex.voicechanger.lame.SimpleLame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records from myAudioRecord.audioRecord, encodes the PCM to MP3 with SimpleLame and writes it to
 * outputPath. Every exit path sets state to 1 under lock and calls notify when state was 4, so a
 * thread waiting on lock after asking for a stop is woken.
 */
public class MyThreadRecord extends Thread {
    /**
     * Shared holder for the settings, the AudioRecord, the state flag, the lock and the timing
     * counters; this thread and other threads both read and write it.
     */
    final MyAudioRecord myAudioRecord;

    public MyThreadRecord(MyAudioRecord myAudioRecord) {
        this.myAudioRecord = myAudioRecord;
    }

    @Override
    public void run() {
        short[] pcmBuffer;
        byte[] mp3Buffer;
        FileOutputStream fileOutputStream;
        try {
            pcmBuffer = new short[this.myAudioRecord.bufferSize];
            // Doubled because each 16-bit sample is two bytes. For example, bufferSize 4096 gives
            // 8192 and a buffer of 8192 * 1.25 + 7200 = 17440 bytes.
            // Worst-case MP3 output size: 1.25 * samples + 7200 bytes
            mp3Buffer = new byte[(int) (pcmBuffer.length * 2 * 1.25d + 7200.0d)];
            // The file is opened before the encoder is set up, so a bad path ends the thread with
            // event 33 and nothing native to close.
            fileOutputStream = new FileOutputStream(new File(this.myAudioRecord.outputPath));
        } catch (FileNotFoundException e) {
            this.myAudioRecord.sendEvent(33);
            synchronized (this.myAudioRecord.lock) {
                if (this.myAudioRecord.state == 4) {
                    this.myAudioRecord.state = 1;
                    this.myAudioRecord.lock.notify();
                } else {
                    this.myAudioRecord.state = 1;
                }
            }
            return;
        } catch (Throwable th) {
            synchronized (this.myAudioRecord.lock) {
                if (this.myAudioRecord.state == 4) {
                    this.myAudioRecord.state = 1;
                    this.myAudioRecord.lock.notify();
                } else {
                    this.myAudioRecord.state = 1;
                }
            }
            th.printStackTrace();
            return;
        }
        try {
            // The encoder is set up before startRecording so it is ready for the first buffer; the
            // normal exit and the IllegalStateException exit both close it.
            SimpleLame.init(this.myAudioRecord.sampleRate, 1, this.myAudioRecord.sampleRate, this.myAudioRecord.outputBitrate);
            this.myAudioRecord.audioRecord.startRecording();
            this.myAudioRecord.sendEvent(0);
            this.myAudioRecord.state = 2;
            this.myAudioRecord.startTime = System.currentTimeMillis();
            // Marks the start of the span being timed; each full pass adds now minus this mark to
            // recordedMillis, e.g. marks at 5000 and then 5046 add 46 ms.
            long currentTimeMillis = System.currentTimeMillis();
            while (this.myAudioRecord.state != 0) {
                if (this.myAudioRecord.state == 3) {
                    // Paused: stop the recorder once and idle until resumed or stopped
                    currentTimeMillis = System.currentTimeMillis();
                    // stop() runs only once per pause, because afterwards the recorder no longer
                    // reports RECORDSTATE_RECORDING.
                    if (this.myAudioRecord.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        this.myAudioRecord.audioRecord.stop();
                        this.myAudioRecord.sendEvent(3);
                    }
                    try {
                        sleep(100);
                    } catch (Exception ignored) {
                    }
                    continue;
                }
                // A stop request leaves the loop so the flush and the final lock block can run and
                // wake the waiting thread.
                if (this.myAudioRecord.state == 4) {
                    break;
                }
                // A pause leaves the recorder stopped, so the first pass after it restarts
                // recording; if that throws, event 34 is sent and the read below still runs.
                if (this.myAudioRecord.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                    try {
                        this.myAudioRecord.audioRecord.startRecording();
                        this.myAudioRecord.sendEvent(4);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        this.myAudioRecord.sendEvent(34);
                    }
                }
                // read gives the number of samples read or a negative error code; an error sends
                // 35 and stops, while zero skips the pass without moving the time mark.
                int read = this.myAudioRecord.audioRecord.read(pcmBuffer, 0, this.myAudioRecord.bufferSize);
                if (read < 0) {
                    this.myAudioRecord.sendEvent(35);
                    break;
                }
                if (read == 0) {
                    continue;
                }
                long now = System.currentTimeMillis();
                long lastTime = currentTimeMillis;
                // lastTickTime moves only when 150 ms have passed since its last value: with it at
                // 1000, a pass at 1100 leaves it and one at 1160 sets it to 1160.
                if (now - this.myAudioRecord.lastTickTime >= 150) {
                    this.myAudioRecord.lastTickTime = now;
                }
                if (this.myAudioRecord.replyMessenger != null) {
                    // Sends whole seconds recorded so far, read before this pass is added: 2999 ms
                    // reports 2.
                    this.myAudioRecord.sendMessage(2, (int) (this.myAudioRecord.recordedMillis / 1000), null);
                }
                int encode = SimpleLame.encode(pcmBuffer, pcmBuffer, read, mp3Buffer);
                // A negative result means the encoder failed and sends event 36; zero means no
                // bytes came out this pass, so nothing is written.
                if (encode < 0) {
                    this.myAudioRecord.sendEvent(36);
                    break;
                }
                if (encode != 0) {
                    try {
                        fileOutputStream.write(mp3Buffer, 0, encode);
                    } catch (IOException e) {
                        this.myAudioRecord.sendEvent(37);
                        break;
                    }
                }
                currentTimeMillis = System.currentTimeMillis();
                MyAudioRecord.addRecordedMillis(this.myAudioRecord, currentTimeMillis - lastTime);
            }
            // Flushing drains what the encoder still holds into mp3Buffer; a failure here sends 36
            // or 37, but shutdown still runs.
            int flush = SimpleLame.flush(mp3Buffer);
            if (flush < 0) {
                this.myAudioRecord.sendEvent(36);
            } else if (flush != 0) {
                try {
                    fileOutputStream.write(mp3Buffer, 0, flush);
                } catch (IOException e) {
                    this.myAudioRecord.sendEvent(37);
                }
            }
            this.myAudioRecord.audioRecord.stop();
            SimpleLame.close();
            // Event 1 is sent before the file stream is closed.
            this.myAudioRecord.sendEvent(1);
            try {
                fileOutputStream.close();
            } catch (IOException ignored) {
            }
            synchronized (this.myAudioRecord.lock) {
                if (this.myAudioRecord.state == 4) {
                    this.myAudioRecord.state = 1;
                    this.myAudioRecord.lock.notify();
                } else {
                    this.myAudioRecord.state = 1;
                }
            }
        } catch (IllegalStateException e) {
            this.myAudioRecord.sendEvent(34);
            SimpleLame.close();
            try {
                fileOutputStream.close();
            } catch (IOException ignored) {
            }
            synchronized (this.myAudioRecord.lock) {
                if (this.myAudioRecord.state == 4) {
                    this.myAudioRecord.state = 1;
                    this.myAudioRecord.lock.notify();
                } else {
                    this.myAudioRecord.state = 1;
                }
            }
        } catch (Throwable th) {
            try {
                fileOutputStream.close();
            } catch (IOException ignored) {
            }
            synchronized (this.myAudioRecord.lock) {
                if (this.myAudioRecord.state == 4) {
                    this.myAudioRecord.state = 1;
                    this.myAudioRecord.lock.notify();
                } else {
                    this.myAudioRecord.state = 1;
                }
            }
            th.printStackTrace();
        }
    }
}
