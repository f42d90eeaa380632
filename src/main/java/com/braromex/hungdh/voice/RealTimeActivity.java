/*
 * Hosts a screen whose single image button toggles Android speech recognition, with FMOD prepared
 * through the native JNIInterface for the life of the activity. onCreate wires the button and then
 * builds the recognizer and its intent. Each click starts or cancels a session, and the inner
 * listener ends a session on an error or a result by clearing isListening and restoring the icon.
 * Apart from that flow, startRecord and stopRecord record the microphone to a numbered file and
 * hand it to the media scanner, and onDestroy tears down the recognizer, FMOD and the native side.
 */
package com.braromex.hungdh.voice;

import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bs.autotune.voicechanger.R;
import com.torridex.voicechanger.JNIInterface;

import java.io.File;
import java.util.ArrayList;

import org.fmod.FMOD;

public class RealTimeActivity extends AppCompatActivity {
    private MediaRecorder mediaRecorder;
    /**
     * Null until init runs; onDestroy releases it and sets it back to null behind a null check.
     */
    private JNIInterface jniInterface = null;

    private SpeechRecognizer speechRecognizer;
    private ImageView voiceButton;

    private Intent voiceRecognitionIntent;
    private VoiceRecognitionListener voiceRecognitionListener;
    /**
     * Path of the latest startRecord output; stopRecord reads it to build the media scan URI.
     */
    private String filePath = "";
    /**
     * Counts startRecord calls on this instance so each gets a new name: the first writes
     * track1.mp3, the third track3.mp3.
     */
    private int count = 0;
    /**
     * True while a recognition session is open; decides whether the next click starts or cancels
     * one.
     */
    private boolean isListening = false;
    private String TAG = "dev_user";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_time);
        // Both run inside onCreate, so speechRecognizer exists before any click on voiceButton can
        // reach startSpeechRecognition.
        init();
        initSpeechRecognition();
    }

    private void init() {
        jniInterface = JNIInterface.getJniInterface();
        // FMOD.init readies the Java side with this context before the native initFmod; onDestroy
        // undoes them in the same order.
        FMOD.init(this);
        jniInterface.initFmod();
        voiceButton = (ImageView) findViewById(R.id.iv_record);
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVoiceButtonClicked(v);
            }
        });
    }

    private void initSpeechRecognition() {
        isListening = false;
        createVoiceRecognitionIntent();
        voiceRecognitionListener = new VoiceRecognitionListener();
        // SpeechRecognizer must be used from the main thread; every call on it here comes from
        // onCreate, a click or onDestroy, which all run there.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(voiceRecognitionListener);
    }


    private void createVoiceRecognitionIntent() {
        voiceRecognitionIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voiceRecognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        voiceRecognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "vi");
        voiceRecognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "vi");
        // Together with the two language extras above, this asks for results in the "vi" language
        // only.
        voiceRecognitionIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);

        // Only the best match is asked for. The minimum length and silence timeouts are hints the
        // recognizer may ignore.
        voiceRecognitionIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        voiceRecognitionIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 3000);
        voiceRecognitionIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 1000);

        voiceRecognitionIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
    }

    public void onVoiceButtonClicked(View view) {
        if (isListening) {
            stopSpeechRecognition();
        } else {
            startSpeechRecognition();
        }
    }

    private void startSpeechRecognition() {
        isListening = true;
        changeVoiceButtonColor();
        // The icon switches before listening starts; stopSpeechRecognition or the listener's
        // onError and onResults switch it back.
        speechRecognizer.startListening(voiceRecognitionIntent);
    }

    private void stopSpeechRecognition() {
        isListening = false;
        changeVoiceButtonColorToDefault();
        speechRecognizer.stopListening();
        // cancel after stopListening ends the session outright, so the flag and icon are reset
        // here instead of waiting on a listener callback.
        speechRecognizer.cancel();
    }

    public void changeVoiceButtonColor() {
        voiceButton.setImageResource(R.drawable.ic_voice_button_listening);
    }

    public void changeVoiceButtonColorToDefault() {
        voiceButton.setImageResource(R.drawable.ic_voice_button);
    }

    public void startRecord() {
        count++;
        filePath = "/storage/emulated/0/track" + count + ".mp3";
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs the source before the format, the format before the encoder and
        // output file, and all of them before prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // The file holds MPEG-4 with AAC audio, whatever its extension says.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(filePath);
        try {
            // prepare must come before start. On a failure the recorder is released and a failure
            // toast shows instead, so stopRecord has nothing to stop.
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            Toast.makeText(RealTimeActivity.this, "Recording failed", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(RealTimeActivity.this, "Recording started", Toast.LENGTH_LONG).show();
    }

    public void stopRecord() {
        if (mediaRecorder == null) {
            return;
        }
        mediaRecorder.stop();
        mediaRecorder.release();
        mediaRecorder = null;
        // The scan broadcast lets the media store index the new file so other apps can list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filePath);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        RealTimeActivity.this.sendBroadcast(mediaScanIntent);

        Toast.makeText(this, "Recording Completed", Toast.LENGTH_SHORT).show();
    }

    private void play(String file) {
        int option = 4;
        String auto_recordFilePth = "/storage/emulated/0/xxx.mp3";
        // Passes the fixed path and option 4 straight to the native player.
        jniInterface.playSound(auto_recordFilePth, option);
    }


    @Override
    protected void onDestroy() {
        // The recognizer is destroyed before FMOD and the native side are released, and
        // super.onDestroy runs last.
        speechRecognizer.destroy();
        FMOD.close();
        if (jniInterface != null) {
            jniInterface.releaseFmod();
            jniInterface = null;
        }
        super.onDestroy();
    }

    /**
     * Its callbacks only log, except onError and onResults, which both close the session by
     * clearing isListening and restoring the icon.
     */
    private class VoiceRecognitionListener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
            Log.d(TAG, "onReadyForSpeech");
        }

        @Override
        public void onBeginningOfSpeech() {
            Log.d(TAG, "onBeginningOfSpeech");
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            Log.d(TAG, "onRmsChanged");
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            Log.d(TAG, "onBufferReceived");
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "onEndofSpeech");
        }

        @Override
        public void onError(int error) {
            Log.d(TAG, "error " + error);
            isListening = false;
            changeVoiceButtonColorToDefault();
            Toast.makeText(RealTimeActivity.this, "Không nhận diện được!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResults(Bundle results) {
            Log.d(TAG, "onResults " + results);
            ArrayList<String> matches = results
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // EXTRA_MAX_RESULTS only asks for one entry, so every returned entry is logged; a
            // missing list is skipped.
            if (matches != null) {
                for (int i = 0; i < matches.size(); i++) {
                    Log.d(TAG, "result " + matches.get(i));
                }
            }

            isListening = false;
            changeVoiceButtonColorToDefault();
            // The toast shows the Bundle's toString rather than the matched text.
            Toast.makeText(RealTimeActivity.this, "" + results, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            Log.d(TAG, "onPartialResults");
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            Log.d(TAG, "onEvent " + eventType);
        }
    }
}
