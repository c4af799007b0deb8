/*
 * Loads three WAV clips from resources into 50000-byte buffers when constructed, wraps each in a
 * Nokia Sound, and plays one on demand. A clip whose loading throws, including OutOfMemoryError,
 * stays null, and its play method then does nothing. Each play method first stops any of the three
 * sounds that is playing, then re-initialises its clip from its buffer and plays it once.
 */
import com.nokia.mid.sound.Sound;

import java.io.InputStream;

class SoundsEngine {
    private Sound missedLife;
    /**
     * The Sound is built from the whole 50000-byte array, whatever count read returns.
     */
    private byte missedLifeData[] = new byte[50000];
    
    private Sound shot;
    private byte shotData[];
    
    private Sound newLife;
    private byte newLifeData[];
    
    private InputStream tune;
    
    private Sound[] sounds;

    SoundsEngine() {
        try {
            tune = getClass().getResourceAsStream("/sounds/missedLife.wav");
            tune.read(missedLifeData, 0, missedLifeData.length);
            tune.close();
            missedLife = new Sound(missedLifeData, Sound.FORMAT_WAV);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            missedLife = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (SharksHunting.DEBUG) {
                System.out.println("missedLife exception");
            }
            missedLife = null;
        }

        shotData = new byte[50000];
        try {
            tune = getClass().getResourceAsStream("/sounds/shot.wav");
            tune.read(shotData, 0, shotData.length);
            tune.close();
            shot = new Sound(shotData, Sound.FORMAT_WAV);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            shot = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (SharksHunting.DEBUG) {
                System.out.println("shot exception");
            }
            shot = null;
        }

        newLifeData = new byte[50000];
        try {
            tune = getClass().getResourceAsStream("/sounds/newLife.wav");
            tune.read(newLifeData, 0, newLifeData.length);
            tune.close();
            newLife = new Sound(newLifeData, Sound.FORMAT_WAV);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            newLife = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (SharksHunting.DEBUG) {
                System.out.println("newLife exception");
            }
            newLife = null;
        }
        
        // Filled only after all three loads, so stopAll sees the final references, nulls included.
        sounds = new Sound[3];
        sounds[0] = missedLife;
        sounds[1] = shot;
        sounds[2] = newLife;
    }

    
    void playShot() {
        if (shot != null) {
            try {
                // Stopping first means only one clip sounds at a time; for example, a shot cuts
                // off a missed-life sound still playing.
                stopAll();
                // The clip is re-initialised from its byte buffer before each play; play(1) plays
                // it once.
                shot.init(shotData, Sound.FORMAT_WAV);
                shot.play(1);
            } catch (Exception e) {
            }
        }
    }
    
    void playMissedLife() {
        if (missedLife != null) {
            try {
                stopAll();
                missedLife.init(missedLifeData, Sound.FORMAT_WAV);
                missedLife.play(1);
            } catch (Exception e) {
            }
        }
    }

    void playNewLife() {
        if (newLife != null) {
            try {
                stopAll();
                newLife.init(newLifeData, Sound.FORMAT_WAV);
                newLife.play(1);
            } catch (Exception e) {
            }
        }
    }

    private void stopAll() {
        for (int i = 0; i < sounds.length; i++) {
            // Clips that failed to load are null here and are skipped.
            if (sounds[i] != null) {
                if (sounds[i].getState() == Sound.SOUND_PLAYING) {
                    sounds[i].stop();
                }
            }
        }
    }
    
}
