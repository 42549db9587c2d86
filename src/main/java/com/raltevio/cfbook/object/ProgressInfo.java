/*
 * Pairs an int progress value with the ProgressThread that reports it. Both are mutable, and
 * progress has no range check, so any int, including a negative one, is stored as given.
 */
package com.raltevio.cfbook.object;

import com.raltevio.cfbook.util.ProgressThread;

/**
 * Class : ProgressInfo <br>
 * Description : progress thread bar <br>
 */
public class ProgressInfo {
    private int progress;
    private ProgressThread progressThread;

    public ProgressInfo(int progress, ProgressThread thread) {
        this.progress = progress;
        this.progressThread = thread;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public ProgressThread getProgressThread() {
        return progressThread;
    }

    public void setProgressThread(ProgressThread progressThread) {
        this.progressThread = progressThread;
    }
}
