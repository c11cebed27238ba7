/*
 * Tests SoundManager through its public fields currentTrack and trackStates and, by reflection,
 * its private players array. Each test plays tracks or feeds player events, then checks the Player
 * states and the first entry of each track's state row. The @Before step runs stopAll so each test
 * begins with no track playing.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.Before;
import org.junit.Test;

public class SoundManagerTest
{
	private SoundManager sound = SoundManager.getInstance();
	
	@Before
	public void stopEverything()
	{
		sound.stopAll();
	}
	
	/**
	 * Reads the private players array by reflection, indexed by track id, so a test can compare
	 * Player objects and read their states.
	 */
	private Player player(int trackId) throws Exception
	{
		Field players = SoundManager.class.getDeclaredField("players");
		players.setAccessible(true);
		return ((Player[])players.get(sound))[trackId];
	}
	
	@Test
	public void playTrackPlaysOnePlayerAtATimeWithItsLoopCount() throws Exception
	{
		sound.playTrack(2, 1);
		Player once = player(2);
		assertEquals(2, sound.currentTrack);
		// Played once, the placeholder's note ends, the player closes itself and the track can
		// play again.
		for (int i=0; i < 100 && sound.trackStates[2][0] == 1; i++)
		{
			Thread.sleep(100);
		}
		assertEquals(Player.CLOSED, once.getState());
		sound.playTrack(2, 1);
		assertNotSame(once, player(2));
		
		sound.playTrack(3, -1);
		Player playing = player(3);
		// Playing the track already playing keeps the same player.
		sound.playTrack(3, -1);
		assertSame(playing, player(3));
		// Starting another track closes the previous player and clears its state.
		sound.playTrack(4, -1);
		assertEquals(Player.CLOSED, playing.getState());
		assertEquals(0, sound.trackStates[3][0]);
		assertEquals(1, sound.trackStates[4][0]);
	}
	
	@Test
	public void replayCurrentPlaysTheCurrentTrackAgainLooped() throws Exception
	{
		sound.currentTrack = 5;
		sound.replayCurrent();
		assertEquals(1, sound.trackStates[5][0]);
		// Gives the new player time to reach STARTED.
		Thread.sleep(1500);
		assertEquals(Player.STARTED, player(5).getState());
	}
	
	@Test
	public void badTrackIdAndReplayBeforeAnyTrackOnlyLogAnError() throws Exception
	{
		// Track 0 is played first so the last assert can show the failing calls left its state
		// alone.
		sound.playTrack(0, -1);
		sound.currentTrack = -1;
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try
		{
			sound.playTrack(10, -1);
			sound.replayCurrent();
		}
		finally
		{
			System.setOut(out);
		}
		assertEquals("Error: playSound()\nError: playSound()\n", log.toString().replace("\r", ""));
		assertEquals(1, sound.trackStates[0][0]);
	}
	
	@Test
	public void stopAllClosesEveryPlayerAndClearsEveryState() throws Exception
	{
		sound.playTrack(6, -1);
		Player playing = player(6);
		// A track never played is marked by hand, so stopAll is shown to clear states that have no
		// player.
		sound.trackStates[1][0] = 1;
		sound.stopAll();
		assertEquals(Player.CLOSED, playing.getState());
		for (int j=0; j < sound.trackStates.length; j++)
		{
			assertEquals(0, sound.trackStates[j][0]);
		}
	}
	
	@Test
	public void playerUpdateFollowsThePlayersEvents() throws Exception
	{
		sound.playTrack(7, -1);
		Player playing = player(7);
		// Reset so the STARTED event is shown to set currentTrack.
		sound.currentTrack = -1;
		sound.playerUpdate(playing, PlayerListener.STOPPED, null);
		assertEquals(0, sound.trackStates[7][0]);
		sound.playerUpdate(playing, PlayerListener.STARTED, null);
		assertEquals(1, sound.trackStates[7][0]);
		assertEquals(7, sound.currentTrack);
		sound.playerUpdate(playing, PlayerListener.DEVICE_UNAVAILABLE, null);
		assertEquals(Player.CLOSED, playing.getState());
		assertEquals(0, sound.trackStates[7][0]);
	}
}
