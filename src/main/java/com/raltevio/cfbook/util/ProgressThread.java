/*
 * Thread that sends SET_PROGRESS messages to the given Handler, with the arena index in arg1, at
 * most once per second. Sending happens only while setStatus(true) is in effect. An interrupt
 * during the sleep ends the thread.
 */
package com.raltevio.cfbook.util;

import android.os.Handler;
import android.os.Message;

public class ProgressThread extends Thread {
    private final int SET_PROGRESS = 0;

    private Handler mHandler;
    private int mTime;
    private int mArenaIndex;
    private boolean isStart = false;

    public ProgressThread(Handler handler, int arenaIndex, int time) {
        mHandler = handler;
        mTime = time;
        mArenaIndex = arenaIndex;
    }

    public void setStatus(boolean status){
        isStart = status;
    }

    @Override
    public void run() {
        // Runs mTime - 1 times, for example time 5 gives i = 5, 4, 3, 2 and so up to four
        // messages; a pass made while isStart is false returns at once without sending or
        // sleeping.
        for (int i=mTime; i>1; i--) {
            if(isStart) {
                try {
                    Message msg = Message.obtain();
                    msg.what = SET_PROGRESS;
                    msg.arg1 = mArenaIndex;
                    mHandler.sendMessage(msg);
                    Thread.sleep(1000); // 暫停1秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
