/*
 * Drives interactivity start-up. Once started, its thread subscribes to the server settings and
 * their two timers, waits, then fetches a slideshow document. reset() opens the interactivity
 * channel a single time, preferring an HTTP server and falling back to a UDP session. Timer events
 * then trigger subscription or stream-status fetches through the shared HTTP loader.
 */
package unnamed;

public class InteractivityThread implements Runnable, Listener, Controller {

    /**
     * Set by the first reset() call so that later calls return at once; nothing in this class sets
     * it back to false.
     */
    public boolean started = false;

    /**
     * Fetches only when the settings give a slideshow URL; run() calls it one second after
     * registering.
     */
    public void requestStartupUpdate() {
        
        Log.log(Log.LOG_INFO_FLAG, "DUT: Initial run");
        
        ServerSettings s = ServiceRegistry.getInstance().getAppState().getSettings();
        
        if (s.getSlideshowUrl() != null) {
            ServiceRegistry.getInstance().getHttpLoader().fetchDocument(s.getSlideshowUrl());
        }      
    }
    
    private void finishStartup() {
        
    }
    
    
    public void run() {
        try {
            
            // A failure here is logged and the sleep-and-fetch sequence below still runs; timers
            // that are null are skipped.
            ServiceRegistry.getInstance().getAppState().getSettings().addObserver(this);
            if (ServiceRegistry.getInstance().getAppState().getSettings().getSubscriptionTimer() != null) {
                ServiceRegistry.getInstance().getAppState().getSettings().getSubscriptionTimer().addObserver(this);
            }
            if (ServiceRegistry.getInstance().getAppState().getSettings().getStatusTimer() != null) {
                ServiceRegistry.getInstance().getAppState().getSettings().getStatusTimer().addObserver(this);
            }
        } catch (Exception e) {
            Log.logException(this, e);
        }
        
        try {
            Thread.sleep(1000);
            requestStartupUpdate();
            
            Thread.sleep(25000);
            finishStartup();
        } catch (Exception e) {
            Log.logException(this, e);
        }

    }
    
    public void setIndex(int positionMillis) {
        
    }

    public void stop() {
        
    }

    /**
     * Null until start() first runs; once it is non-null, no second thread is created.
     */
    private Thread thread = null;

    /** Starts the thread once, as Thread.start() does (StartupThread and the player both ask). */
    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void setEnabled(boolean enabled) {
        
    }

    public void setVolume(int volume) {
        
    }

    public void play() {
        
    }
    
    /**
     * An HTTP server URL, when non-empty, wins and is fetched asynchronously with the common
     * parameters added. Otherwise a UDP session needs a positive interval and a non-empty token
     * and server; if any of these is missing, no interactivity is set up.
     */
    public void reset() {
        if (started) {
            return;
        }
        started = true;
        
        ServerSettings s = ServiceRegistry.getInstance().getAppState().getSettings();
        
        String dataUrl = s.getTcpServer();
       
        HttpLoader http = ServiceRegistry.getInstance().getHttpLoader();
        
        if (dataUrl != null && dataUrl.length() > 0) {
            String url = s.withCommonParams(dataUrl);
            http.fetchDocumentAsync(url);
            Log.log(Log.LOG_INFO_FLAG | Log.LOG_INTERACTIVITY_FLAG, "Making startup HTTP interactivity call to: '" + url + "'");
        } else {
            int interval = s.getInteractiveInterval();
            String token = s.getToken();
            String udpServer = s.getUdpServer();
            if (interval > 0 && token != null && udpServer != null && udpServer.length() > 0 && token.length() > 0) {
                FluteSession.createSession(udpServer, interval, token);
                Log.log(Log.LOG_INFO_FLAG | Log.LOG_INTERACTIVITY_FLAG, "Interactivity started on " + udpServer);
            } else {
                Log.log(Log.LOG_ERROR_FLAG | Log.LOG_INTERACTIVITY_FLAG, "Failed to use both HTTP and UDP for interactivity, thus there will be no interactivity.");
            }
        }
        
        // Independent of the channel chosen above: a flute port other than -1 together with a
        // legacy URL triggers a synchronous set-parameter fetch.
        if (s.getFlutePort() != -1) {
            if (s.getLegacyUrl() != null ) { 
                http.fetchDocument(s.buildSetParameterUrl());
            }
        }
    }

    public void seek(int positionMillis) {
        
    }
    
    public void setMuted(boolean muted) {
        
    }

 
    /**
     * Chooses the fetch by comparing the source's identity with the current timer objects. Events
     * from any other source, including the settings object registered in run(), are logged as
     * errors and fetch nothing.
     */
    public void onEvent(Observable o) {
        
        Log.log(Log.LOG_INFO_FLAG, "DUT: Update due to - " + o);
        
        ServerSettings s = ServiceRegistry.getInstance().getAppState().getSettings();
        
        if ((o instanceof Observable) && (o == s.getSubscriptionTimer())) { 
            ServiceRegistry.getInstance().getHttpLoader().fetchDocument(s.getSubscriptionUrl());
        } else if ((o instanceof Observable) && (o == s.getStatusTimer())) {
            ServiceRegistry.getInstance().getHttpLoader().fetchDocument(s.getStreamStatusUrl());
        } else {
            Log.log(Log.LOG_ERROR_FLAG, "DUT: Illeagal state");
        }
    }  
}
