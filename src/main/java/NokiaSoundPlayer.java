/*
 * SoundPlayer backed by Nokia Sound objects. loadSounds wraps each byte array in a Sound
 * registered with this listener, playSound picks a bank and plays only when soundEnabled is set,
 * and soundStateChanged keeps the playback state in soundOn.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

public class NokiaSoundPlayer extends SoundPlayer implements SoundListener {
  	private Sound toneSound;
	private Sound[] toneSounds;
	private Sound[] sampleSounds;
	private boolean soundOn = true;
	
	public NokiaSoundPlayer() {
		try
		{
		    toneSound = new Sound(0, 1L);
		    toneSound.setSoundListener(this);
		} catch(Exception e) { }
		soundEnabled = true;
	}
	
	public void playSound(int index, int gain, int bank, int loops) {
		if(soundEnabled)
		{
			soundOn = false;
			// bank 5 is tones and 1 is samples. Any other value plays nothing.
			if(bank == 5)
			{
				toneSounds[index].setGain(gain);
				toneSounds[index].play(loops);
			}
			else if(bank == 1)
			{
				// The sample gain is fixed at 100 whatever gain is passed in.
				sampleSounds[index].setGain(100);
				sampleSounds[index].play(loops);
			}
		}
	}
	
    public void soundStateChanged(Sound sound1, int event)
    {
	    // soundOn becomes true only on event 1; every other event clears it.
	    if (event == 1) soundOn = true;
	    else soundOn = false;
    }
    
	public void stopSound(int index, int bank) {
		try
		{
			// Here bank 0 selects samples and any other value selects tones, unlike playSound,
			// where samples are bank 1.
			if(bank == 0) sampleSounds[index].stop();
			else toneSounds[index].stop();
		} catch(Exception e) { }
	}
	
	public void loadSounds(byte[][] sounds) {
		sampleSounds = new Sound[sounds.length];
		for(int i = 0; i < sounds.length; i++)
		{
			sampleSounds[i] = new Sound(sounds[i], 1);
			sampleSounds[i].setSoundListener(this);
			sampleSounds[i].init(sounds[i], 1);
		}
		soundOn = true;
	}

}
