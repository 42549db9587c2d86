package com.raltevio.cfbook.object;

/**
 * A raw sound loaded into the SoundPool: index is its SoundPool sound id, duration in ms.
 */
public class SoundInfo {
    private int index;
    private String name;
    private int duration;

    public SoundInfo(int index, String name, int duration) {
        this.index = index;
        this.name = name;
        this.duration = duration;
    }

    public int getIndex() {
        return index;
    }

    public int getDuration() {
        return duration;
    }
}
