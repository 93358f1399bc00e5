/*
 * Playback states of a media player, from idle to completed or error.
 */
package com.bravatro.weibo.player;

public enum MP_STATE {
	STATE_IDLE, STATE_STARTED, STATE_PAUSED, STATE_COMPLETED, STATE_ERR
}
