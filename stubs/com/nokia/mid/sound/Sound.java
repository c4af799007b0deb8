/*
 * Stand-in for Nokia's phone API (com.nokia.mid.sound), which no registry serves.
 * The phone's speaker is a device and these machines have none: it keeps whether it is playing,
 * and makes no sound.
 */
package com.nokia.mid.sound;

public class Sound {

	public static final int FORMAT_WAV = 5;
	public static final int SOUND_PLAYING = 0;

	private boolean playing;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		playing = false;
	}

	public void play(int loop) {
		playing = true;
	}

	public void stop() {
		playing = false;
	}

	public int getState() {
		return playing ? SOUND_PLAYING : -1;
	}
}
