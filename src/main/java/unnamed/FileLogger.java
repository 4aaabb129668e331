/*
 * Writes each status event as a CRLF-terminated line to a newly created log file and flushes after
 * every line. The file name is filePrefix plus the current time in milliseconds modulo 100000000
 * plus ".txt"; for example, 1234567890123 ms gives "MobileTV_log_67890123.txt". If opening or
 * creating the file fails, fileOut stays null and events are dropped. onComplete closes the stream
 * and then the connection.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.file.FileConnection;

public class FileLogger implements StatusListener
{
	public static String filePrefix = "MobileTV_log_";
	
	public OutputStream fileOut = null;
	
	public FileConnection file = null;
	
	public boolean isOpen = false;
	
	public FileLogger()
	{
		try
		{
			//Create instance of file connection
			System.out.println("a");
			file = FileHelper.openConnection(filePrefix + (System.currentTimeMillis() % 100000000L) + ".txt");
			
			//Create file
			System.out.println("b");
			file.create();
			
			//Open output stream
			System.out.println("c");
			fileOut = file.openOutputStream();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
    }
	
    public void onEvent(String data)
    {
    	//Write to file
		if(fileOut != null)
		{
			try
			{
				fileOut.write((data + "\r\n").getBytes());
				// Flushing every line keeps the file current even if onComplete is never reached.
				fileOut.flush();
			}
			catch(Exception e)
			{
				System.out.println(e.toString());
			}
		}
    }
    
    /**
     * Close errors are ignored and both fields are nulled, so a second call does nothing.
     */
    public void onComplete()
    {
    	// Close output
    	if(fileOut != null)
    	{
    		try
    		{
    			fileOut.close();
    		}
    		catch(IOException e)
    		{
    			
    		}
    		
    		fileOut = null;
    	}
    	
    	// Close file connection
    	if(file != null)
    	{
    		try
    		{
    			file.close();
    		}
    		catch(IOException e)
    		{
    			
    		}
    		
    		file = null;
    	}
    }
}
