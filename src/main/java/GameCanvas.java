import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas
{
	// Set from the event thread by keyPressed, read by the game thread.
	private volatile boolean ended = false;
	
	public GameCanvas()
	{
	}
	
	public void runMainLoop()
	{
		SoundManager.getInstance().playTrack(9, -1);
		
		while (ended == false)
		{
			repaint();
			
			try
			{
				Thread.sleep(50);
			}
			catch (Exception e)
			{
			}
		}
	}
	
	protected void keyPressed(int keyCode)
	{
		// Any key ends the game.
		ended = true;
	}
	
	protected void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
