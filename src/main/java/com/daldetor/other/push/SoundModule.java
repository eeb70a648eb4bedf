/*
 * Plays a comma-separated list of sounds one after another with MediaPlayer, where each name is a
 * raw resource name or, failing that, a file path. _soundToPlay is the queue, and its head is the
 * sound in progress. playSucc on completion and playFailed on any failure both drop the head and
 * call _play for the next one. Players are created when first needed and kept by name in
 * playerPool for reuse.
 */
package com.daldetor.other.push;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.daldetor.caibao.MainApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//支持自动播放和队列播放的音频模块
public class SoundModule {
    private static SoundModule mIns = null;

    Map<String, MediaPlayer> playerPool = new HashMap<>();
    List<String> _soundToPlay = new ArrayList<>();
    boolean _isPlaying = false;

    private final Context context;

    private SoundModule() {
        context = MainApplication.ins();
    }

    public static SoundModule ins() {
        if (mIns == null) {
            mIns = new SoundModule();
        }
        return mIns;
    }

    private void prepare(String fileName) {
        MediaPlayer player = createMediaPlayer(fileName);
        if (player == null) {
            playFailed();
        } else {
            playerPool.put(fileName, player);
            play(fileName);
        }
    }

    private MediaPlayer createMediaPlayer(String fileName) {
        // getIdentifier returns 0 when no raw resource has this name; the name is then tried as a
        // file path, and null is returned if neither gives a player.
        int res = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
        MediaPlayer player = null;
        if (res != 0) {
            player = MediaPlayer.create(context, res);
        } else {
            File file = new File(fileName);
            if (file.exists()) {
                Uri fileUri = Uri.fromFile(file);
                player = MediaPlayer.create(context, fileUri);
            }
        }
        return player;
    }

    private void play(final String name) {
        MediaPlayer player = playerPool.get(name);

        if (player == null) {
            playFailed();
        } else if (!player.isPlaying()) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A looping player never advances the queue.
                    if (!mp.isLooping()) {
                        playSucc();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // A player in the error state can't play again, so the next play of this name
                    // prepares a new one.
                    playerPool.remove(name);
                    mediaPlayer.release();
                    playFailed();
                    return true;
                }
            });
            player.start();
        }
    }

    public void addSoundToPlay(String soundStr) {
        String[] sounds = soundStr.split(",");
        for (String s : sounds) {
            _soundToPlay.add(s);
        }
        // Sounds added during playback are appended and reached through the chain of completion
        // callbacks.
        if (!_isPlaying) {
            _play();
        }
    }

    private void _play() {
        if (_soundToPlay.size() == 0) {
            _isPlaying = false;
        } else {
            _isPlaying = true;
            // The head stays in the list until playback ends, because playSucc and playFailed
            // remove index 0.
            String name = _soundToPlay.get(0);

            if (playerPool.get(name) != null) {
                play(name);
            } else {
                prepare(name);
            }
        }
    }

    private void playFailed() {
        _soundToPlay.remove(0);
        _play();
    }

    private void playSucc() {
        _soundToPlay.remove(0);
        _play();
    }
}
