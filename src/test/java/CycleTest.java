import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Iterator;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// The host runs one MIDlet per JVM: the first test starts the game, the second ends it.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CycleTest
{
	@BeforeClass
	public static void startHost()
	{
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "cycle"});
	}
	
	// Counts the game threads (those in runMainLoop) whose stack also holds the given method.
	private static int gameThreadsIn(String method)
	{
		int count = 0;
		Iterator stacks = Thread.getAllStackTraces().values().iterator();
		while (stacks.hasNext())
		{
			String frames = Arrays.toString((StackTraceElement[])stacks.next());
			if (frames.indexOf(".runMainLoop(") >= 0 && frames.indexOf("." + method + "(") >= 0)
			{
				count++;
			}
		}
		return count;
	}
	
	@Test
	public void test1StartShowsCanvasAndPlaysTitle() throws Exception
	{
		// Waits for the loop, past playTrack: a SoundManager made here first would not be the game's.
		for (int i=0; i < 200 && gameThreadsIn("sleep") == 0; i++)
		{
			Thread.sleep(100);
		}
		assertEquals(9, SoundManager.getInstance().currentTrack);
		assertEquals(1, SoundManager.getInstance().trackStates[9][0]);
		assertTrue(Display.getDisplay(cycle.getInstance()).getCurrent() instanceof GameCanvas);
		
		MIDletAccess access = MIDletBridge.getMIDletAccess(cycle.getInstance());
		access.pauseApp();
		access.startApp();
		Thread.sleep(500);
		assertEquals(1, gameThreadsIn("runMainLoop"));
	}
	
	@Test
	public void test2KeyPressEndsGame() throws Exception
	{
		MIDletBridge.getMIDletAccess(cycle.getInstance()).getDisplayAccess().keyPressed(-5);
		boolean destroyed = false;
		for (int i=0; i < 50 && destroyed == false; i++)
		{
			Thread.sleep(100);
			try
			{
				Display.getDisplay(cycle.getInstance());
			}
			catch (RuntimeException e)
			{
				destroyed = true;
			}
		}
		assertTrue("the MIDlet was not destroyed", destroyed);
		assertEquals(0, gameThreadsIn("runMainLoop"));
		assertEquals(0, SoundManager.getInstance().trackStates[9][0]);
	}
}
