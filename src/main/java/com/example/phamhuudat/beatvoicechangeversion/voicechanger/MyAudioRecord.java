/*
 * Holds the microphone and session state for one recording and shares it with a MyThreadRecord
 * worker started on this instance. startRecording probes for a working AudioRecord setup, stores
 * the output path and bitrate and starts the worker; state then moves to 2, pause and resume
 * switch it between 2 and 3, and waitForStop sets 4 and blocks on lock until another thread
 * changes it. Events reach the owner as Messages through replyMessenger, with what, arg1 and an
 * optional obj.
 */
package com.example.phamhuudat.beatvoicechangeversion.voicechanger;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.os.Messenger;

public class MyAudioRecord {
    public int outputBitrate;
    public int sampleRate;
    /**
     * Monitor for waitForStop; a thread that answers a stop request must change state and notify
     * on this object.
     */
    public Object lock = new Object();
    public String outputPath = null;
    /**
     * volatile because the caller and the worker thread both read and write it; only 0 and 1 allow
     * a new start.
     */
    public volatile int state = 0;
    public int bufferSize;
    public volatile long startTime = 0;
    public volatile long recordedMillis = 0;
    public AudioRecord audioRecord = null;
    public volatile long lastTickTime = 0;
    public volatile Messenger replyMessenger = null;

    public MyAudioRecord() {
        this.state = 0;
    }

    public void sendEvent(final int pWhat) {
        sendMessage(pWhat, 0, null);
    }

    public void sendMessage(int pWhat, int pArg, Object pData) {
        if (this.replyMessenger != null) {
            Message msg = Message.obtain(null, pWhat);

            if (pData != null) {
                msg.obj = pData;
            }
            msg.arg1 = pArg;
            try {
                this.replyMessenger.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the new total, e.g. 1000 recorded plus 250 gives 1250.
     */
    static long addRecordedMillis(MyAudioRecord record, long millis) {
        return record.recordedMillis += millis;
    }
    /**
     * Sample rates are the outer loop, with 16-bit tried before 8-bit and mono before stereo, so
     * the requested rate in mono 16-bit comes first; the first setup reporting STATE_INITIALIZED
     * wins and sets state 1. If none works it returns false with audioRecord null.
     */
    private boolean initAudioRecord(int rate) {
        this.audioRecord = null;
        // Các tốc độ lấy mẫu sẽ thử: tốc độ được yêu cầu trước, sau đó là các tốc độ phổ biến
        int COMMON_AUDIO_SAMPLE_RATE[] = { rate, 22050, 44100, 11025, 16000, 8000, 32000 };

        // Loop qua các cấu hình chuẩ âm thanh để tìm một cấu hình phù hợp và ghi nó xuống
        for (int iSampleRate: COMMON_AUDIO_SAMPLE_RATE) {
            short[] COMMON_AUDIO_ENCODING = {AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT};
            for (short nEncode: COMMON_AUDIO_ENCODING) {
                short[] COMMON_AUDIO_CHANNEL_TYPE = {AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO};
                for (short nChannel: COMMON_AUDIO_CHANNEL_TYPE) {
                    try {
                        // lấy kích thước bộ đệm
                        int bufferSize = AudioRecord.getMinBufferSize(iSampleRate, nChannel, nEncode);
                        // getMinBufferSize returns a negative error code for an unsupported mix,
                        // which skips construction.
                        if (bufferSize > 0) {
                            // khởi tạo AudioRecord và kiểm tra tính sẵn sàng
                            this.bufferSize = bufferSize;
                            this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, iSampleRate, nChannel, nEncode, this.bufferSize);
                            // A failed instance is released at once so it does not hold the
                            // microphone.
                            if (this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                                // chấp nhận tốc độ lấy mẫu
                                this.sampleRate = iSampleRate;
                                this.state = 1;
                                return true;
                            } else {
                                this.audioRecord.release();
                                this.audioRecord = null;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return false;
    }
    public void setReplyMessenger(Messenger messenger) {
        this.replyMessenger = messenger;
    }
    public boolean startRecording(final String pFilePath, int rate, int pBitrate) {
        // Refuses while state is 2, 3 or 4.
        if (this.state != 1 && this.state != 0) {
            return false;
        }
        if (initAudioRecord(rate)) {
            this.outputBitrate = pBitrate;
            this.outputPath = pFilePath;
            // Timing fields are zeroed so a reused instance does not carry the previous session's
            // duration.
            this.startTime = 0;
            this.recordedMillis = 0;
            this.lastTickTime = 0;
            try {
                new MyThreadRecord(this).start();
                this.state = 2;
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        // Failure to find any microphone setup is reported with what 39, one of the codes
        // MyHanderRecord treats as a reset.
        sendEvent(39);
        return false;
    }
    public void pauseRecording() {
        if (this.state == 2) {
            this.state = 3;
        }
    }

    public void resumeRecording() {
        if (this.state == 3) {
            this.state = 2;
        }
    }

    public void release() {
        // Waiting first means the AudioRecord is released only after any running stop request has
        // been answered.
        waitForStop();
        if (this.audioRecord != null) {
            this.audioRecord.release();
            this.audioRecord = null;
        }
        this.replyMessenger = null;
        this.state = 0;
    }
    public void waitForStop() {
        synchronized (this.lock) {
            // States 0 and 1 have no running session, so there is nothing to wait for.
            if (this.state == 1 || this.state == 0) {
                return;
            }
            try {
                this.state = 4;
                // The loop re-checks after each wakeup; an interrupt ends the wait through the
                // empty catch.
                while (this.state == 4) {
                    this.lock.wait();
                }
            } catch (Exception e) {
            }
        }

    }

    public int getState() {
        return this.state;
    }
}
