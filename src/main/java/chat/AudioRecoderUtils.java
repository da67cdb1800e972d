package chat;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.cocos2dx.javascript.SDKWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records voice into the app's cache and plays voice files. While recording, the sound level is
 * reported every 100 ms; stopping reports the file and its length in milliseconds.
 */
public class AudioRecoderUtils {

    public interface OnAudioStatusUpdateListener {
        void onUpdate(double db, long time);

        void onStop(String filePath, int duration);
    }

    public interface OnMediaPlayerComplationListen {
        void onCompletion();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder = null;
    // The recording's file, opened here and handed to the recorder as a descriptor.
    private FileOutputStream output = null;
    private String filePath = null;
    private long startTime = 0;
    private MediaPlayer player = null;
    private OnAudioStatusUpdateListener audioStatusUpdateListener = null;
    private OnMediaPlayerComplationListen completionListener = null;

    private final Runnable updateStatus = new Runnable() {
        @Override
        public void run() {
            int amplitude = recorder.getMaxAmplitude();
            double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
            if (audioStatusUpdateListener != null) {
                audioStatusUpdateListener.onUpdate(db, SystemClock.elapsedRealtime() - startTime);
            }
            handler.postDelayed(this, 100);
        }
    };

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        audioStatusUpdateListener = listener;
    }

    public void setOnMediaPlayerComplationListen(OnMediaPlayerComplationListen listener) {
        completionListener = listener;
    }

    public void startRecord() {
        try {
            File file = new File(SDKWrapper.getAppActivity().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
            output = new FileOutputStream(file);
            filePath = file.getPath();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(output.getFD());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            handler.post(updateStatus);
        } catch (IOException e) {
            SDKWrapper.n7jlog("AudioRecoderUtils.startRecord failed: " + e);
            release();
        }
    }

    private void release() {
        handler.removeCallbacks(updateStatus);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        try {
            if (output != null) output.close();
        } catch (IOException e) {
            SDKWrapper.n7jlog("AudioRecoderUtils.release: " + e);
        }
        output = null;
    }

    /**
     * Ends the recording and gives its length in milliseconds, or -1 when none was running.
     */
    private long finishRecord() {
        if (recorder == null) return -1;
        recorder.stop();
        release();
        return SystemClock.elapsedRealtime() - startTime;
    }

    public void stopRecord() {
        long duration = finishRecord();
        if (duration >= 0 && audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onStop(filePath, (int) duration);
        }
    }

    // The recording is dropped and nothing is reported.
    public void cancelRecord() {
        if (finishRecord() >= 0) new File(filePath).delete();
    }

    public void playerStart(String path) {
        if (player != null) player.release();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) completionListener.onCompletion();
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException e) {
            SDKWrapper.n7jlog("AudioRecoderUtils.playerStart failed: " + e);
        }
    }
}
