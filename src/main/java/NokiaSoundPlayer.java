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
		    // Failure here is ignored, and soundEnabled is still set to true.
		    toneSound = new Sound(0, 1L);
		    toneSound.setSoundListener(this);
		} catch(Exception e) { }
		super.soundEnabled = true;
	}
	
	public void playSound(int a, int b, int c, int d) {
		if(super.soundEnabled == true)
		{
			// soundOn is cleared on play and set back by the listener on event 1.
			soundOn = false;
			// c selects the bank: 5 is tones and 1 is samples. Any other value plays nothing.
			if(c == 5)
			{
				toneSounds[a].setGain(b);
				toneSounds[a].play(d);
			}
			else if(c == 1)
			{
				sampleSounds[a].setGain(100);
				sampleSounds[a].play(d);
			}
		}
	}
	
    public void soundStateChanged(Sound sound1, int event)
    {
	    if (event == 1) soundOn = true;
	    else soundOn = false;
    }
    
	public void stopSound(int a, int c) {
		try
		{
			// Here 0 selects samples, while playSound uses 1 for samples.
			if(c == 0) sampleSounds[a].stop();
			else toneSounds[a].stop();
		} catch(Exception e) { }
	}
	
	public void loadSounds(byte[][] a) {
		sampleSounds = new Sound[a.length];
		for(int i = 0; i < a.length; i++)
		{
			// Nothing is caught, so a failing array ends the load and leaves later entries null.
			sampleSounds[i] = new Sound(a[i], 1);
			sampleSounds[i].setSoundListener(this);
			sampleSounds[i].init(a[i], 1);
		}
		soundOn = true;
	}

}
