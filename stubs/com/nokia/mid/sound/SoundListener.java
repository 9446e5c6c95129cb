/*
 * Stand-in for the Nokia UI API's SoundListener, which the phone provides and no registry serves.
 */
package com.nokia.mid.sound;

public interface SoundListener {

	/** event is 0 when the sound starts playing and 1 when it stops. */
	public void soundStateChanged(Sound sound, int event);
}
