/*
 * Plays named short clips back to back through a one-stream SoundPool, so a list such as
 * "tts_1,tts_hundred,tts_yuan" is spoken as one phrase. initSounds must run before any play or
 * stop call, since it creates the pool and the name-to-clip map. Each clip carries a fixed
 * duration. After a clip starts, the Handler runs mPlayNext that many milliseconds later;
 * mPlayNext stops the stream and plays the next queued name. The queue, the mPlaying flag and the
 * current stream id are changed without locking, both by callers and by mPlayNext on the Handler's
 * thread.
 */
package com.daldetor.other.push;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import com.daldetor.caibao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

//支持自动播放和队列连读的音效管理
public class SoundManager {
    private static String TAG = SoundManager.class.getSimpleName();
    private static SoundManager instance;

    private Context mContext;
    private HashMap<String, Sound> mSoundPoolMap;
    private Queue<String> mSoundQueue;
    private int mCurrentStreamId;

    private SoundPool mSoundPool;
    private boolean mPlaying;

    private float volume = 0.5f;
    /**
     * Built when the singleton is first created, on a thread that must have a Looper; mPlayNext
     * runs on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Stops the stream explicitly, so the fixed duration, not the clip's real length, decides when
     * the next name starts.
     */
    private Runnable mPlayNext = new Runnable() {
        public void run() {
            mSoundPool.stop(mCurrentStreamId);
            playNextSound();
        }
    };


    private SoundManager() {
        mSoundQueue = new LinkedList<String>();
    }

    public synchronized static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * Clearing the singleton makes the next getInstance build a fresh manager, which needs
     * initSounds again.
     */
    public void cleanup() {
        unloadAll();
        mSoundPool.release();
        mSoundPool = null;
        instance = null;
    }

    public void initSounds(Context context) {
        mContext = context;
        // At most one stream at a time, so clips never overlap.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<String, Sound>();
        mPlaying = false;

        // The third argument is the wait in milliseconds before the next clip: 650 for digits and
        // units, 1200 or 1600 for the longer announcements.
        addSound("tts_0", R.raw.tts_0, 650);
        addSound("tts_1", R.raw.tts_1, 650);
        addSound("tts_2", R.raw.tts_2, 650);
        addSound("tts_3", R.raw.tts_3, 650);
        addSound("tts_4", R.raw.tts_4, 650);
        addSound("tts_5", R.raw.tts_5, 650);
        addSound("tts_6", R.raw.tts_6, 650);
        addSound("tts_7", R.raw.tts_7, 650);
        addSound("tts_8", R.raw.tts_8, 650);
        addSound("tts_9", R.raw.tts_9, 650);
        addSound("tts_ten", R.raw.tts_ten, 650);
        addSound("tts_hundred", R.raw.tts_hundred, 650);
        addSound("tts_thousand", R.raw.tts_thousand, 650);
        addSound("tts_ten_thousand", R.raw.tts_ten_thousand, 650);
        addSound("tts_hundred_million", R.raw.tts_hundred_million, 650);
        addSound("tts_dot", R.raw.tts_dot, 650);
        addSound("tts_yuan", R.raw.tts_yuan, 650);

        addSound("caibao", R.raw.caibao, 1600);
        addSound("alipay_success", R.raw.alipay_success, 1200);
        addSound("wechat_success", R.raw.wechat_success, 1200);
        addSound("baidu_success", R.raw.baidu_success, 1600);
        addSound("vipcard_success", R.raw.vipcard_success, 1600);
        addSound("bestpay_success", R.raw.bestpay_success, 1600);
        addSound("quickpass_success", R.raw.quickpass_success, 1600);
    }

    private void addSound(String filename, int resId, int timeDelayed) {
        // A name already registered keeps its first clip.
        if (mSoundPoolMap.get(filename) == null) {
            Sound sound = new Sound(mSoundPool.load(mContext, resId, 1), timeDelayed);
            mSoundPoolMap.put(filename, sound);
        }
    }

    public void playSeqSounds(List<String> soundsToPlay) {
        int length = soundsToPlay.size();
        for (int j = 0; j < length; j++) {
            String soundName = soundsToPlay.get(j);
            mSoundQueue.add(soundName);
        }
        // Names added while a sequence plays wait their turn instead of interrupting it.
        if (!mPlaying) {
            playNextSound();
        }
    }

    /**
     * For example, "tts_1,tts_yuan" becomes ["tts_1", "tts_yuan"]. Parts are not trimmed, so "
     * tts_yuan" with a space would match no clip and be skipped.
     */
    public void playSeqSounds(String soundStr) {
        String[] sounds = soundStr.split(",");
        List<String> soundsToPlay = new ArrayList<String>();
        for (String s : sounds) {
            soundsToPlay.add(s);
        }
        playSeqSounds(soundsToPlay);
    }

    /**
     * Unlike playSeqSounds, this discards the queue and the playing clip first.
     */
    public void playSound(String soundName) {
        stopSound();
        mSoundQueue.add(soundName);
        playNextSound();
    }

    private void playNextSound() {
        if (!mSoundQueue.isEmpty()) {
            String soundName = mSoundQueue.poll();
            Sound sound = mSoundPoolMap.get(soundName);
            if (null != sound) {
                mCurrentStreamId = mSoundPool.play(sound.id, volume, volume, 1, 0, 1f);
                mPlaying = true;
                mHandler.postDelayed(mPlayNext, sound.time);
            } else {
                // An unknown name is skipped by running mPlayNext with no delay.
                mHandler.postDelayed(mPlayNext, 0);
            }
        } else {
            // An empty queue ends the sequence and resets mPlaying, so the next playSeqSounds
            // starts at once.
            stopSound();
        }
    }

    public void stopSound() {
        mHandler.removeCallbacks(mPlayNext);
        mSoundQueue.clear();
        mSoundPool.stop(mCurrentStreamId);
        mPlaying = false;
    }

    public void unloadAll() {
        stopSound();
        if (mSoundPoolMap.size() > 0) {
            Iterator<String> iterator = mSoundPoolMap.keySet().iterator();
            while (iterator.hasNext()) {
                String name = iterator.next();
                mSoundPool.unload(mSoundPoolMap.get(name).id);
            }
            mSoundPoolMap.clear();
        }
    }

    private final class Sound {
        public int id;
        public int time;

        public Sound(int id, int time) {
            this.id = id;
            this.time = time;
        }
    }
}
