/*
 * Wraps one MediaPlayer behind three controls (a play button, a pause button and a loading
 * indicator), and each show method leaves exactly one of them visible. The host sets a URL. A play
 * click loads it asynchronously, the prepared callback starts playback, and completion or pause
 * brings back the play control. The player is made once per view and keeps its source until
 * reset() returns it to the idle state. Until then a later play click resumes the current source
 * instead of loading the URL again.
 */
package br.com.talrotix.app.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.talrotix.app.R;
import br.com.talrotix.app.util.DownloadUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class AudioView extends FrameLayout {

    @BindView(R.id.play_sound) View playSound;
    @BindView(R.id.pause_sound) View pauseSound;
    @BindView(R.id.loading) View loading;
    /**
     * Created once in init and reused for the view's whole life; reset() clears its source instead
     * of replacing the player.
     */
    private MediaPlayer audioPlayer;
    private String url;
    /**
     * Mirrors the visible control: true only between play() and the next pause, completion or
     * reset.
     */
    public boolean isPlaying = false;

    public AudioView(@NonNull Context context) {
        super(context);
        init();
    }

    public AudioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.audio_view, this);
        ButterKnife.bind(this);

        audioPlayer = new MediaPlayer();
        audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        audioPlayer.setOnCompletionListener(player -> onFinish());
        // prepareAsync returns at once, so this callback is what starts playback, and the loading
        // indicator stays until preparation finishes.
        audioPlayer.setOnPreparedListener(player -> play());
    }

    public void setUrl(String url) {
        // Only stores the string. The player reads it on the next play click, and only while idle,
        // so a new URL takes effect after reset().
        this.url = url;
        showPlay();
    }

    @OnClick(R.id.play_sound)
    public void onClickPlay() {
        // Loading shows first and stays until the prepared callback or one of the catch branches
        // swaps it out.
        showLoading();
        try {
            audioPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(url));
            audioPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            // The source is already set: this starts the player directly, which resumes audio that
            // was already prepared and paused.
            play();
        } catch (Exception e) {
            // The source cannot be read: nothing plays.
            showPlay();
        }
    }

    private void play() {
        audioPlayer.start();
        showPause();
        isPlaying = true;
    }

    private void onFinish() {
        showPlay();
        isPlaying = false;
    }

    @OnClick(R.id.pause_sound)
    public void onClickPause() {
        audioPlayer.pause();
        showPlay();
        isPlaying = false;
    }

    private void showPlay() {
        loading.setVisibility(GONE);
        playSound.setVisibility(VISIBLE);
        pauseSound.setVisibility(GONE);
    }

    private void showPause() {
        loading.setVisibility(GONE);
        playSound.setVisibility(GONE);
        pauseSound.setVisibility(VISIBLE);
    }

    private void showLoading() {
        loading.setVisibility(VISIBLE);
        playSound.setVisibility(GONE);
        pauseSound.setVisibility(GONE);
    }

    public void reset() {
        // reset brings the player back to idle, so the next play click can set a fresh data source
        // instead of falling into the resume branch.
        audioPlayer.stop();
        audioPlayer.reset();
        showPlay();
        isPlaying = false;
    }

    @OnClick(R.id.sound_download)
    public void onClickDownloadAudio() {
        DownloadUtil downloads = new DownloadUtil(getContext());
        // For a URL ending in /media/clip.mp3 the file name passed is clip.mp3.
        downloads.downloadFile(url, Uri.parse(url).getLastPathSegment(), false);
    }
}
