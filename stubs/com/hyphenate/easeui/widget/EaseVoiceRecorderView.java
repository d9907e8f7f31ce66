// Stand-in for EaseUI (com.hyphenate.easeui), not served by any registry here: EaseVoiceRecorderView,
// records an AMR voice file while the speak button is held; sliding up cancels.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.io.File;

public class EaseVoiceRecorderView extends LinearLayout {
    private final TextView hintView;
    private MediaRecorder recorder;
    private File voiceFile;
    private long startTime;

    public interface EaseVoiceRecorderCallback {
        /** @param voiceTimeLength 时长（秒） */
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    /**
     * Builds a plain dark panel holding one hint text in code; EaseUI inflates a layout for this
     * view with a microphone image whose level animates while recording.
     */
    public EaseVoiceRecorderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xAA000000);
        int pad = EaseCommonUtils.dp(context, 24);
        setPadding(pad, pad, pad, pad);
        hintView = new TextView(context);
        hintView.setTextColor(Color.WHITE);
        addView(hintView);
        setVisibility(GONE);
    }

    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                hintView.setText(event.getY() < 0 ? R.string.ease_release_to_cancel : R.string.ease_move_up_to_cancel);
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                int length = stopRecording();
                if (voiceFile == null) {
                    return true;
                }
                if (event.getY() < 0) {
                    discard();
                } else if (length < 1) {
                    discard();
                    Toast.makeText(getContext(), R.string.ease_recording_too_short, Toast.LENGTH_SHORT).show();
                } else {
                    callback.onVoiceRecordComplete(voiceFile.getAbsolutePath(), length);
                }
                return true;
            default:
                v.setPressed(false);
                stopRecording();
                discard();
                return false;
        }
    }

    private void startRecording() {
        // The voice file goes into the app cache directory here; EaseUI's recorder writes voice
        // files under the SDK's voice folder.
        voiceFile = new File(getContext().getCacheDir(), "ease_voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            voiceFile = null;
            return;
        }
        startTime = System.currentTimeMillis();
        hintView.setText(R.string.ease_move_up_to_cancel);
        setVisibility(VISIBLE);
    }

    /** 停止录音，返回时长（秒） */
    private int stopRecording() {
        setVisibility(GONE);
        if (recorder == null) {
            return 0;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    private void discard() {
        if (voiceFile != null) {
            voiceFile.delete();
            voiceFile = null;
        }
    }
}
