package com.nokia.mid.sound;

/**
 * Stand-in for the phone's Nokia Sound API, which no registry serves: only the members the game
 * calls. It keeps the tone data, the gain and whether the sound is playing, and prints each play,
 * but makes no noise. A phone has its own; this class is not packed into the game's JAR.
 */
public class Sound {

	private byte[] data;
	private int gain;
	private boolean playing;

	public Sound(byte[] data, int type) {
		this.data = data;
	}

	public void setGain(int gain) {
		this.gain = gain;
	}

	public void play(int loops) {
		playing = true;
		System.out.println("Sound: " + data.length + " bytes of tones, gain " + gain + ", " + loops + " time(s)");
	}

	public void stop() {
		playing = false;
	}
}
