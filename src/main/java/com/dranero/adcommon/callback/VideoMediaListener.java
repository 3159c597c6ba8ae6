package com.dranero.adcommon.callback;

/** Listener for the playback of an ad's video. */
public interface VideoMediaListener {
}
