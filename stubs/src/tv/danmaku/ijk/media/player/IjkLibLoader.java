/*
 * Stand-in for the ijkplayer library (tv.danmaku.ijk.media.player), which no package registry
 * serves. Only the type IjkMediaPlayer.loadLibrariesOnce takes; there are no native libraries here.
 */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
}
