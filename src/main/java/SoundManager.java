/*
 * Plays one MIDI background track at a time through a singleton that is created on first use.
 * playTrack stops every player, builds a fresh Player from a bundled resource and registers this
 * object as its listener. playerUpdate then keeps trackStates and currentTrack in step with
 * STARTED, STOPPED and END_OF_MEDIA events. trackStates is shared by playTrack, stopAll and the
 * listener, indexed by track id and the static stateSlot.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class SoundManager implements PlayerListener
{
	private static SoundManager instance = null;
	
	private Player[] players;
	
	private String[] trackResources =
	{
		"/bgm0.mid",
		"/bgm1.mid",
		"/bgm5.mid",
		"/bgm6.mid",
		"/sp_bgm0.mid",
		"/sp_bgm1.mid",
		"/ending.mid",
		"/finish.mid",
		"/gameover.mid",
		"/title.mid"
	};
	
	public int currentTrack = -1;
	
	public static int stateSlot = 0;
	public static int activeValue = 1;
	
	public int[][] trackStates;
	
	private byte[][] cachedData = null;
	
	public static SoundManager getInstance()
	{
		// If the constructor throws, the exception is swallowed and instance stays null, so the
		// caller gets null and the next call tries again.
		if (instance == null)
		{
			try
			{
				instance = new SoundManager();
			}
			catch(Exception e)
			{
			}
		}
		
		return instance;
	}
	
	private SoundManager()
	{
		players = new Player[trackResources.length];
		
		// Each track has two state slots, so stateSlot must stay 0 or 1; activeValue marks the
		// track as playing.
		trackStates = new int[trackResources.length][2];
	}
	
	public void playerUpdate(Player player, String event, Object eventData)
	{
		try
		{
			// A player not found in players leaves trackId at 0, so its events update track 0.
			int trackId = 0;
			
			for (int j=0; j < players.length; j++)
			{
				if (players[j] != null)
				{
					if (players[j] == player)
					{
						trackId = j;
					}
				}
			}
			
			// Events are compared by reference to the PlayerListener constants.
			if (event == PlayerListener.STARTED)
			{
				trackStates[trackId][stateSlot] = activeValue;
				currentTrack = trackId;
			}
			else if (event == PlayerListener.STOPPED || event == PlayerListener.END_OF_MEDIA)
			{
				trackStates[trackId][stateSlot] = 0;
			}
						
			// On DEVICE_UNAVAILABLE every player is closed and this listener call sleeps for three
			// seconds before returning.
			if (event == PlayerListener.DEVICE_UNAVAILABLE)
			{
				try
				{
					this.stopAll();
					
					Thread.sleep(3000);
				}
				catch (Exception e)
				{
				}
			}
		}
		catch (Exception e)
		{
			this.log("Error: playerUpdate()");
			e.printStackTrace();
		}
	}
	
	public synchronized void playTrack(int trackId, int repeatCount)
	{
		try
		{
			// A track already marked as playing in the current slot is not restarted; for example,
			// a second playTrack(3, -1) returns at once.
			if (trackStates[trackId][stateSlot] == activeValue)
			{
				return;
			}
			
			// stopAll closes every player and clears all flags in this slot, so only the new track
			// is open afterwards.
			this.stopAll();
			
			InputStream stream = getClass().getResourceAsStream(trackResources[trackId]);
			
			players[trackId] = Manager.createPlayer(stream, "audio/midi");		
			
			// repeatCount goes straight to setLoopCount, where -1 loops forever, as replayCurrent
			// uses.
			players[trackId].setLoopCount(repeatCount);
			
			players[trackId].addPlayerListener(this);
			
			players[trackId].start();
			
			// Set here as well as on the STARTED event, so the flag holds before that event
			// arrives.
			trackStates[trackId][stateSlot] = activeValue;
			
			currentTrack = trackId;
		}
		catch (Exception e)
		{
			this.log("Error: playSound()");
			e.printStackTrace();
		}
	}
	
	public void replayCurrent()
	{
		// Before any track has played, currentTrack is -1, and playTrack catches and logs the
		// resulting index error.
		this.playTrack(currentTrack, -1);
	}
	
	public synchronized void stopAll()
	{
		for (int j=0; j < players.length; j++)
		{
			try
			{
				if (players[j] != null)
				{
					// The listener is removed first, so stopping this player sends no STOPPED
					// event to playerUpdate.
					players[j].removePlayerListener(this);
					players[j].stop();
					players[j].deallocate();
					players[j].close();
					
					players[j] = null;
				}
			}
			catch (Exception e)
			{
			}
			
			// Runs even for empty slots or when closing failed, so every track's flag in this slot
			// is reset.
			trackStates[j][stateSlot] = 0;
		}
	}
	
	/* Debugging function */
	public void log(Object logString)
	{
		System.out.println(logString);
	}
}
