/*
 * Stand-in for Nokia's Sound, which no registry serves: only the members GameMain calls. The
 * phone's speaker is not rebuilt, so it takes the tunes and plays nothing.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;

    public Sound(int freq, long duration) {
    }

    public void init(byte[] data, int type) {
    }

    public void setGain(int gain) {
    }

    public void play(int loop) {
    }

    public void stop() {
    }
}
