/*
 * Filters, formats and routes log messages. initLogging turns a comma-separated list of type names
 * into a bit mask and picks an output mode by name. For each message, log() then uses the mode and
 * that mask to decide whether to print it, upload it over HTTP or hand it to a logger object. Each
 * flag is a single bit whose position is also the index of its name in LOG_TYPE_NAMES, and
 * prefixTypes relies on this to label messages. In OR, NET, BT and LOCAL_FILE modes, error,
 * exception and warning messages pass whatever the mask holds. All state is static and shared by
 * every caller.
 */
package unnamed;

import java.io.IOException;
import java.util.Calendar;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * 
 * Here we set up the different constants to determine which kinds of information should be
 * logged and how it should be logged. Possible settings are,
 * - ALL     - logs everything
 * - OR      - logs all messages with with filters corresponding to constant value
 * - NET     - uploads log to server for specified categories
 *
 */
public class Log {
	
    //It adds logging if ((flags & LOG_...) != 0)
    //This way we can support multiple flags on one logging statement
    public static final long LOG_INTERACTIVITY_FLAG            = 0x1;
    public static final long LOG_RESOURCE_MANAGEMENT_FLAG      = 0x2;
    public static final long LOG_NIN_PARSING_FLAG              = 0x4;
    public static final long LOG_VOD_PARSING_FLAG              = 0x8;
    public static final long LOG_AS_PARSING_FLAG               = 0x10;
    public static final long LOG_NETWORK_FLAG                  = 0x20;		
    public static final long LOG_OBSERVABLE_DATA_FLAG          = 0x40;
    public static final long LOG_LOCALIZATION_FLAG	           = 0x80;
    public static final long LOG_LOCAL_CONFIGURATION_FLAG      = 0x100;
    public static final long LOG_TV_PLAYER_FLAG                = 0x200;
    public static final long LOG_CURRENT_CONTENT_FLAG          = 0x400;
    public static final long LOG_MAIN_CONTROLLER_FLAG          = 0x800;	
    public static final long LOG_GUI_FLAG                      = 0x1000;
    public static final long LOG_USERDIALOG_TAGS_FLAG          = 0x2000;
    public static final long LOG_USERDIALOG_COMMANDS_FLAG      = 0x4000;
	public static final long LOG_MEMORY_FLAG                   = 0x8000;
    public static final long LOG_INCOMING_FLAG                 = 0x10000;
    public static final long LOG_SUBSCRIPTION_PARSING_FLAG     = 0x20000;
	public static final long LOG_SLIDESHOW_FLAG                = 0x40000;
	public static final long LOG_CAROUSEL_FLAG                 = 0x80000;
	public static final long LOG_VOLUME_FLAG                   = 0x100000;
	public static final long LOG_EPG_FLAG                      = 0x200000;
    public static final long LOG_WINDOW_FLAG                   = 0x400000;
    public static final long LOG_WINDOW_SERVER_FLAG            = 0x800000;
    public static final long LOG_FAVORITE_SCREEN_FLAG          = 0x1000000;
    public static final long LOG_OPTIONS_SCREEN_FLAG           = 0x2000000;
    /**
     * Numerically this is bit 30, above the level flags, and its name is last in LOG_TYPE_NAMES,
     * matching that bit position.
     */
    public static final long LOG_NETWORK_RAW_FLAG              = 0x40000000;

    /**
     * Bits 26 to 29 are the level flags; ERROR, EXCEPTION and WARNING are the ones several modes
     * show regardless of the enabled mask.
     */
    public static final long LOG_ERROR_FLAG                    = 0x4000000;
    public static final long LOG_EXCEPTION_FLAG                = 0x8000000;
    public static final long LOG_WARNING_FLAG                  = 0x10000000;
    public static final long LOG_INFO_FLAG                     = 0x20000000;
    
    /**
     * Index i must name bit i, because prefixTypes and initLogging both turn an index into the bit
     * 1 << i; inserting or reordering a name shifts every later mapping.
     */
    public static String LOG_TYPE_NAMES[] = {"INTERACTIVITY", "RESOURCE_MANAGEMENT",
        "NIN_PARSING", "VOD_PARSING", "AS_PARSING", "NETWORK", "OBSERVERABLE_DATA",
        "LOCALIZATION", "LOCAL_CONFIGURATION", "TV_PLAYER", "CURRENT_CONTENT", "MAIN_CONTROLLER",
        "GUI", "USERDIALOG_TAGS", "USERDIALOG_COMMANDS", "MEMORY", "INCOMING",
        "SUBSCRIPTION_PARSING", "SLIDESHOW", "CAROUSEL", "VOLUME", "EPG", "WINDOW", "WINDOW_SERVER", 
        "FAVORITE_SCREEN", "OPTIONS_SCREEN", 
        "ERROR", "EXCEPTION", "WARNING", "INFO", "NETWORK_RAW"};
    
    /**
     * Holds the bits of the types named in initLogging. It is only ever ORed into, so repeated
     * initialisation adds types and never removes any.
     */
    private static long enabledMask = 0;
    
    public static final int MODE_NONE  = 0;//Turns logging off
    public static final int MODE_ALL   = 1;//Logs everything
    public static final int MODE_OR    = 2;//Turns logging on for OR combination of flags
    public static final int MODE_AND   = 3;//Turns logging on for AND combination of flags
    public static final int MODE_NET   = 4;      
    public static final int MODE_BT    = 5;
    public static final int MODE_LOCAL_FILE = 6;
    
    /**
     * A name's position in this array equals its MODE_ constant value, and initLogging uses that
     * index directly as the mode.
     */
    public static final String[] MODE_NAMES = {"NONE", "ALL", "OR", "AND", "NET", "BT","LOCAL_FILE"};
  
    //Looks how the logs should be determined, wheather by filter tags or error mode
    private static int logMode = MODE_OR;
    /**
     * Set only when a mode name matches; log() checks it just to print a notice and then carries
     * on either way.
     */
    private static boolean initialized = false;
    
    /**
     * Serialises uploads so that at most one HTTP log connection is open at a time.
     */
    private static Object uploadLock = new Object();
    
    /**
     * These stay null until their mode is selected, and also stay null if construction fails;
     * log() then drops messages for that mode.
     */
    private static Object btLogger = null;
    private static Object localFileLogger = null;
    
    public static void initLogging(String logInstructionMode , String interestedTypes)
    {
    	
    	// Both sides are wrapped in commas so only whole names match: with "NETWORK_RAW,INFO",
    	// NETWORK is not found, because ",NETWORK," does not occur in ",NETWORK_RAW,INFO,".
    	for (int i = 0; i < LOG_TYPE_NAMES.length; i++) {
    		if (("," + interestedTypes + ",").indexOf("," + LOG_TYPE_NAMES[i] + ",") != -1) {
    			enabledMask |= (0x1L << i);
    		}
    	}
    	// Mode names are matched exactly and case-sensitively; with no match the previous mode
    	// stays and initialized stays false.
    	for (int i = 0; i < MODE_NAMES.length; i++) {
    		if (MODE_NAMES[i].equals(logInstructionMode)) {
    			logMode = i;
    			initialized = true;
    			
    			if (logMode == MODE_BT) {
    				initBtLogger();
    			} else if (logMode == MODE_LOCAL_FILE) {
    				initLocalFileLogger();
    			}
    			return;
    		}
    	}
    	
    	System.out.println("Error setting up logging!");
    }
        
    public static void log(long instructionName, String message){
    	
    	// Logging continues even when not initialised, using the default OR mode and whatever mask
    	// is already set.
    	if (!initialized) {
    		System.out.println("Log class not initilized. This can be done by invoking the method initWithLogTypeForContition().");
    	}
    	
        switch (logMode) {
        
            case MODE_NONE: //*****NONE MODE*****
               
                break;
                
            case MODE_ALL: //*****ALL MODE*****
                System.out.println(prefixTypes(instructionName, message));
                break;

            // A message prints when it shares any bit with the mask, or when it carries ERROR,
            // EXCEPTION or WARNING; INFO alone is not enough. For example, with mask
            // INTERACTIVITY, a message flagged INFO | INTERACTIVITY prints, but one flagged only
            // INFO does not.
            case MODE_OR: //*****OR MODE*****    
                //Display when ONE or MORE filters are applied
                if ((enabledMask & instructionName) != 0) {
                    System.out.println(prefixTypes(instructionName, message));
                }
                //Shows all errors whether they are set or not
                else if ((instructionName & (Log.LOG_ERROR_FLAG | Log.LOG_EXCEPTION_FLAG | Log.LOG_WARNING_FLAG)) != 0) { 
                    System.out.println(prefixTypes(instructionName, message));
                }
                break;
                
            // The whole flag set must equal the mask: with mask INFO | INTERACTIVITY, a message
            // flagged only INTERACTIVITY is dropped, and so are errors.
            case MODE_AND: //*****AND MODE*****
                //Display when ALL filters are applied              
                if (enabledMask == instructionName) {
                   System.out.println(prefixTypes(instructionName, message));
                }
                break;                
                
            case MODE_NET: //*****NET MODE*****
                // Uses the same filter as OR mode. The upload blocks the caller for the length of
                // the HTTP request. The finally block prints the message locally whether the
                // upload worked, returned another status or threw an IOException.
                if ( ((instructionName & enabledMask) != 0) || ((instructionName & (Log.LOG_ERROR_FLAG | Log.LOG_EXCEPTION_FLAG | Log.LOG_WARNING_FLAG)) != 0)) {
                    synchronized (uploadLock) {
                        HttpConnection loggerConnection = null;         
                            try {        
                                // The full prefixed message is URL-encoded into the query string.
                                String uploadURL = "http://logs.example/static-www/as/log.jsp?file=client.log&log=" + UrlEncoder.urlEncode(prefixTypes(instructionName, message));
                                loggerConnection = (HttpConnection) Connector.open(uploadURL);
                                
                                if ( loggerConnection.getResponseCode() != 200) {
                                   System.out.println ("Unable to upload log post ->"); 
                                }
                                 
                            } catch (IOException ex) {
                                //Upload failures are ignored; the entry is still printed below
                            } finally {            
                                System.out.println(prefixTypes(instructionName, message));
                                if (loggerConnection != null) {
                                    try {
                                        loggerConnection.close();
                                    } catch (IOException ex) {
                                        System.out.println(ex.toString());
                                    }
                                }
                            }
                    }
                }	
                break;
                
            case MODE_BT: 
                // Uses the same filter as OR mode, but nothing is written when the logger failed
                // to be created.
                if (btLogger != null && ( ((instructionName & enabledMask) != 0) || ((instructionName & (Log.LOG_ERROR_FLAG | Log.LOG_EXCEPTION_FLAG | Log.LOG_WARNING_FLAG)) != 0))) { 
                    ((StatusListener) btLogger).onEvent(prefixTypes(instructionName, message));
                }
                
                break;
            case MODE_LOCAL_FILE: 
                if ((localFileLogger != null) && ( ((instructionName & enabledMask) != 0) || ((instructionName & (Log.LOG_ERROR_FLAG | Log.LOG_EXCEPTION_FLAG | Log.LOG_WARNING_FLAG)) != 0))) { 
                    ((StatusListener) localFileLogger).onEvent(prefixTypes(instructionName, message));
                }                
                break;
                
            default:
                break;
        }
        
    }
    
    /**
     * In every mode except NONE, this builds one line from the exception class, the source class
     * (or "null class") and the message, and passes it through log() with the EXCEPTION flag. It
     * then prints the stack trace unconditionally. In AND mode, the line itself appears only when
     * the mask is exactly EXCEPTION.
     */
    public static void logException(Object source, Exception e) {
        switch (logMode) {
        
            case MODE_NONE: //*****NO LOGGING*****
                break;

            case MODE_ALL: //*****LOG ALL*****
            case MODE_OR:                
            case MODE_AND:                
            case MODE_NET:            
            case MODE_BT:
            case MODE_LOCAL_FILE:            
                String className = "null class";
                if (source != null) className = source.getClass().getName();
                
                log(LOG_EXCEPTION_FLAG, "Exception " + e.getClass().getName() + " caught in class: " + className +
                        ((e.getMessage() == null) ? ": the message was 'null'" : 
                        (": " + e.getMessage())));
                
                e.printStackTrace();
                
                break;
            default:
                break;
        }                
    }
    
      /**
       * Walks the bits from low to high and prepends the name of each set bit, so names end up
       * highest bit first: INFO | INTERACTIVITY (bits 29 and 0) turns "x" into
       * "INFO:INTERACTIVITY:x".
       */
      private static String prefixTypes(long instructionName, String message) 
      {
        for (int i = 0; i < LOG_TYPE_NAMES.length; i++) 
        {
            if ((instructionName & (0x1L << i)) != 0) 
            {
                message = LOG_TYPE_NAMES[i] + ":" + message;
            }
        }        
        return message;
    }
    
    //Formats the current time as a log timestamp
    private static String timestamp() 
    {
        Calendar cal = Calendar.getInstance();

        //Get date
        String date = "" + cal.get(Calendar.YEAR);
        date += "-" + padLeft("" + cal.get(Calendar.MONTH), 2);
        date += "-" + padLeft("" + cal.get(Calendar.DAY_OF_MONTH), 2);

        //Get time
        String time = padLeft("" + cal.get(Calendar.HOUR_OF_DAY), 2);
        time += ":" + padLeft("" + cal.get(Calendar.MINUTE), 2);
        time += ":" + padLeft("" + cal.get(Calendar.SECOND), 2);
        time += "." + padLeft("" + cal.get(Calendar.MILLISECOND), 3);
        return date + " " + time ;
    }

    //Used for display of time in log for date
    private static String padLeft(String text, int length) 
    {
        String str = text;
        while (str != null && str.length() < length) {
            str = "0" + str;
        }
        return str;
    }
    
    private static String toBinaryString(long number) {
        String result = "";
        for (int i = 0; i <= 63; i++) {
            if ((number & (0x1L << i)) != 0) {
                result = "1" + result;
            } else {
                result = "0" + result;
            }
            if ((i+1) % 8 == 0) {
                result = " " + result;
            }
        }
        return result;
    }
    
    /**
     * An exception from construction is printed and swallowed, which leaves the field null.
     */
    private static void initBtLogger() {
        try {
            btLogger = new BluetoothLogger();            	
        } catch (Exception e) {
            e.printStackTrace();
        }
    }  
    
    private static void initLocalFileLogger() {
        try {
            localFileLogger = new FileLogger();            	
        } catch (Exception e) {
            e.printStackTrace();
        }
    }  
    
    
    /**
     * Calls onComplete on whichever loggers were created, and does nothing when neither exists.
     */
    public static void flushLoggers() {
        if (btLogger != null) {
            ((StatusListener) btLogger).onComplete();
        }
        
        if (localFileLogger != null) {
            ((StatusListener) localFileLogger).onComplete();
        }
    }
    
    
    /**
     * Tests the mask only and ignores the mode, so it can return true even while MODE_NONE
     * suppresses all output.
     */
    public static boolean isEnabled(long flag) {
        return (enabledMask & flag) != 0;
    }

    /**
     * Status logger role (AppState.getLogger()): records a stream status
     * reported by the server (&lt;stream&gt;&lt;status&gt;).
     */
    public void updateStatus(StreamStatus status) {
        // The literal equals 0x20000010, that is LOG_INFO_FLAG | LOG_AS_PARSING_FLAG. The line is
        // therefore prefixed "INFO:AS_PARSING:", and in OR mode it prints only when AS_PARSING or
        // INFO is in the mask.
        log(536870928L, "Stream status: " + status);
    }
}
