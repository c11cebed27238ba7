/*
 * MIDlet entry point. startApp shows the GameCanvas and starts one thread that runs the game loop.
 * When that loop returns, shutdown stops all sound and ends the MIDlet. getInstance returns the
 * most recently constructed object.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class cycle extends MIDlet implements Runnable
{
	private GameCanvas canvas = null;
	private static cycle instance = null;
	private Display display = null;
	private boolean started = false;
	
	public cycle()
	{
		try
		{
			instance = this;
			display = Display.getDisplay(this);
			canvas = new GameCanvas();
		}
		catch (Exception e)
		{
		}
	}
	
	protected void startApp()
	{
		try
		{
			// The started flag stops a resumed MIDlet from starting a second game thread.
			if (started == false)
			{
				started = true;
				
				display.setCurrent(canvas);
				new Thread(this).start();
			}
		}
		catch (Exception e)
		{
		}
	}
	
	public void run()
	{
		try
		{
			// blocks until the game ends, then the MIDlet exits
			canvas.runMainLoop();
			shutdown();
		}
		catch (Exception e)
		{
		}
	}
	
	public void shutdown()
	{
		try
		{
			// Players are closed before notifyDestroyed, so no track keeps playing after exit.
			SoundManager.getInstance().stopAll();
			notifyDestroyed();
		}
		catch (Exception e)
		{
		}
	}
	
	public static cycle getInstance()
	{
		return instance;
	}
	
	protected void destroyApp(boolean unconditional)
	{
	}
	
	protected void pauseApp() 
	{
	}
}
