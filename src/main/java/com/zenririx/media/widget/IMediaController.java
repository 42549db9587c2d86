package com.zenririx.media.widget;

import android.view.View;
import android.widget.MediaController;

/**
 * Mirrors the anchor, show and hide calls of android.widget.MediaController and adds
 * showOnce(View).
 */
public interface IMediaController {
    /**
     * Set the view that acts as the anchor for the control view.
     */
    public void setAnchorView(View view);

    /**
     * Takes the platform MediaPlayerControl, so any player exposing that interface can be driven.
     */
    public void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * @param enabled whether the controller is enabled
     */
    public void setEnabled(boolean enabled);

    /**
     * Show the controller on screen.
     */
    public void show();

    /**
     * Show the controller on screen for the given time.
     *
     * @param timeout The timeout in milliseconds.
     */
    public void show(int timeout);

    /**
     * Check whether the controller is currently visible
     */
    public boolean isShowing();

    /**
     * Show the controller on screen only once.
     */
    public void showOnce(View view);

    /**
     * Remove the controller from the screen.
     */
    public void hide();
}
