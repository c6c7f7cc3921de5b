/*
 * Plays MIDI resources through the MMAPI Player. play closes any existing player, then builds and
 * realizes a new one from the track's resource, applies the stored volume and sets the loop count;
 * start has to be called afterwards to begin playback. While enabled is false, both play and start
 * close the player instead of playing.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {
    public Player player;
    public byte volume = 0;
    public InputStream trackStream;
    public boolean enabled = true;
    public VolumeControl volumeControl;
    public byte trackId = 0;

    public final void play(byte trackIndex) {
        String trackPath = this.trackPath(trackIndex);
	    if (this.player != null) {
	        this.player.close();
	    }
	    
	    try {
	        if (this.enabled) {
	            trackStream = this.getClass().getResourceAsStream(trackPath);
	            player = Manager.createPlayer(trackStream, "audio/midi");
				player.realize();		    
	    	    this.setVolume(volume);	    	    
				// A loop count of 10 plays the track ten times and then stops.
				player.setLoopCount(10);				
	        } else {
	            player.close();
	        }
	    } catch (Exception e) {
	        System.out.println(e.toString() + "back");
	    }
    }
    
    public final String trackPath(byte index) {
        String path = "";
        // Tracks 2, 3 and 4 share one file; any other index returns the initial value of path.
        switch (index) {
            case 0:
                path = "/start.mid";
                break;
			case 1:				
                path = "/main.mid";
                break;				
			case 2:
                path = "/war.mid";
                break;
			case 3:
                path = "/war.mid";
                break;			
			case 4:
                path = "/war.mid";				
        }
        return path;
    }

    public final void start() {
        try {
            if (enabled) {
                player.start();
            } else {
                player.close();
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
    }

    public final void setVolume(byte index) {
        // The control is read only from a player that is not closed; VolumeControl takes 0 to 100,
        // so volume 0 to 4 maps to 10 to 90, for example 2 gives 50.
        if (player.getState() > 0 ) {
            volumeControl = (VolumeControl) player.getControl("VolumeControl");
            volumeControl.setLevel(10 + 20 * index);            
        }
		
    }
}
