/*
 * Stand-in for the Nokia UI API's Sound, the phone's speaker, which the phone provides and no
 * registry serves. It keeps its gain and tells its listener when it starts and stops playing; it
 * sounds nothing.
 */
package com.nokia.mid.sound;

public class Sound {

	private SoundListener listener;
	private int gain;
	private boolean playing;

	/** A tone of the given frequency and length. */
	public Sound(int frequency, long duration) {
	}

	/** A sound made from data of the given type. */
	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		stop();
	}

	public void setSoundListener(SoundListener listener) {
		this.listener = listener;
	}

	public void setGain(int gain) {
		this.gain = gain;
	}

	public void play(int loop) {
		playing = true;
		if (listener != null) listener.soundStateChanged(this, 0);
	}

	public void stop() {
		if (playing && listener != null) listener.soundStateChanged(this, 1);
		playing = false;
	}
}
