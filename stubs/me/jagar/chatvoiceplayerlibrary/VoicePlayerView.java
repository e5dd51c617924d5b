// Stand-in for the chat voice player library's VoicePlayerView, which no registry here serves:
// a Play/Pause button and a SeekBar that play one audio file with MediaPlayer.
package me.jagar.chatvoiceplayerlibrary;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Only a text Play/Pause button and a SeekBar are built. None of the library's custom XML
 * attributes are read from attrs, so colours or options set on this view in a layout have no
 * effect here.
 */
public class VoicePlayerView extends LinearLayout {
    private static final int TICK_MS = 300;

    private final Button playButton;
    private final SeekBar seekBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private MediaPlayer player;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                seekBar.setProgress(player.getCurrentPosition());
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public VoicePlayerView(Context context) {
        this(context, null);
    }

    public VoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        playButton = new Button(context);
        playButton.setText("Play");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Sets the file to play; any playback of a previous file is stopped. */
    public void setAudio(String path) {
        if (path == null ? this.path == null : path.equals(this.path)) {
            return;
        }
        release();
        this.path = path;
    }

    private void togglePlay() {
        if (player != null && player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(tick);
            playButton.setText("Play");
            return;
        }
        if (player == null && !prepare()) {
            return;
        }
        player.start();
        playButton.setText("Pause");
        handler.post(tick);
    }

    /** Prepares the player for the current path; false if there is none or it cannot be read. */
    private boolean prepare() {
        if (path == null) {
            return false;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
        } catch (Exception e) {
            mp.release();
            return false;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer finished) {
                handler.removeCallbacks(tick);
                seekBar.setProgress(0);
                playButton.setText("Play");
            }
        });
        player = mp;
        seekBar.setMax(mp.getDuration());
        return true;
    }

    private void release() {
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
        seekBar.setProgress(0);
        playButton.setText("Play");
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
