/*
 * Holds the one current player: setting a different player releases the previous one first, and
 * releaseNiceVideoPlayer releases the current one and forgets it.
 */
package com.dranero.adcommon.video;

/** Keeps the one player that plays now, so it can be released. */
public class EmarVideoPlayerManager {
    private static EmarVideoPlayerManager instance;
    private IEmarVideoPlayer currentPlayer;

    public static synchronized EmarVideoPlayerManager instance() {
        if (instance == null) {
            instance = new EmarVideoPlayerManager();
        }
        return instance;
    }

    public void setCurrentNiceVideoPlayer(IEmarVideoPlayer player) {
        // Setting the same player again does nothing, so a player that registers itself on start
        // is not released.
        if (currentPlayer != player) {
            releaseNiceVideoPlayer();
            currentPlayer = player;
        }
    }

    public void releaseNiceVideoPlayer() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }
}
