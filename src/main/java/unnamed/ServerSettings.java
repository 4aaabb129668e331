/*
 * Holds the client's server-side configuration, such as endpoint URLs, ids, flags and a derived
 * GMT offset, and builds request URLs from these values. The class extends Observable; setters for
 * core values call notifyObservers after the field is assigned, while plain setters for secondary
 * URLs and flags don't. Each of three timer Observables (EPG, subscription, status) wraps a
 * java.util.Timer that fires its own observers at a fixed rate, and starting one also notifies
 * this object's observers. Several URL builders pick the server URL and fall back to the legacy
 * URL for version "3.0". withCommonParams appends channel, language, client version and app-state
 * parameters to a URL.
 */
package unnamed;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import se.melterel.tvclient.RichMediaMIDlet;

public class ServerSettings extends Observable {
    private String subscriptionUrl;
    private String slideshowUrl;
    private String streamStatusUrl;
    /**
     * Local clock minus server clock in milliseconds, as set by setServerTime; it stays 0 until a
     * parseable server time arrives.
     */
    private long serverTimeOffset = 0;
    private String uid;
    /**
     * -1 means no channel; setChannelId notifies observers, but a direct write to this public
     * field doesn't.
     */
    public int channelId = -1;
    private int pageIndex = -1;
    private int interactiveInterval = -1;
    private FolderSelector folderSelector;
    private ContentSwitcher channelList;
    private String offlineUrl;
    private String channelsUrl;
    private int timeout = 5000;
    private Observable epgTimer;
    private Observable subscriptionTimer;
    private Observable statusTimer;
    private String forceUserAgent;
    private String unsubscribeUrl;
    private String folderBaseUrl;
    private String tcpServer;
    private String token;
    private String subLevelUrl;
    private String udpServer;
    private String programsUrl;
    private String sessionUrl;
    private String timeUrl;
    /**
     * Stays -1 until setFlutePort parses a number; buildSetParameterUrl appends it as is, so -1
     * can appear in that URL.
     */
    private int flutePort = -1;
    private String serverUrl;
    private String legacyUrl;
    private String version;
    private String epgUrl = null;
    private String vodUrl = null;
    private String recordUrl = null;
    private String pvrUrl = null;
    public ValueInfo profile = null;
    private String deviceUrl = null;
    private long blackoutDuration = 0;
    private boolean blackout = false;
    private long canvasSwitchDelay = 30*1000;
    /**
     * When false, buildProgramUrl, buildEpgUrlAt and getEffectiveUrl return null; the other
     * builders don't check it.
     */
    private boolean enabled = true;
    private boolean debug = false;
    private String brand = "podtv";
    private String loginUrl = null;
    private boolean verbose = false;
    private String timezoneId = null;
    /**
     * Derived only inside setTimezoneId from timezoneId; it has no setter of its own.
     */
    private String gmtOffset = null;
    private boolean initialized = false;
    private String podUrl = null;

    /**
     * Calling setTimezoneId here fills gmtOffset from the start; with this default it becomes
     * "GMT+02:00".
     */
    public ServerSettings() {
        setTimezoneId("GMT+01:00");
    }

    public Observable getEpgTimer() {
        return this.epgTimer;
    }

    /**
     * Replaces the EPG timer with a new Observable whose own Timer calls its observers at a fixed
     * rate, using max(pInterval, 30 000) ms for both the first delay and the period: 10 000 gives
     * 30 000 and 60 000 gives 60 000. When pInterval is zero or less, a Timer is still created but
     * nothing is scheduled, so that Observable never fires.
     */
    public void startEpgTimer(long pInterval) {
        this.epgTimer = new Observable() {
            private Timer timer = null;
            private TimerTask task = null;

            {
                // Instance initializers run in source order, so this Timer exists before the next
                // block schedules on it.
                timer = new Timer();
            }

            {
                // Captures the wrapping Observable, because inside the TimerTask 'this' refers to
                // the task.
                final Observable self = this;
                if (pInterval > 0) {
                    task = new TimerTask() {
                        public void run()  {
                            // Observer exceptions are logged inside run(), because an exception
                            // escaping a TimerTask ends the Timer's thread and cancels all later
                            // runs.
                            try { self.notifyObservers(); }
                            catch (Exception pEx) { Log.logException(this, pEx); }
                        }
                    };
                    timer.scheduleAtFixedRate(task, Math.max(pInterval, 30 * 1000),
                            Math.max(pInterval, 30 * 1000));
                }
            }
        };
        // Tells this settings object's observers that a new timer exists; they reach it through
        // getEpgTimer.
        this.notifyObservers();
    }

    public String buildProgramUrl(int channelId, long start, long end) {
        if (!enabled) { return null; }
        // Uses legacyUrl only when serverUrl is null and version equals "3.0", and otherwise
        // serverUrl, which may itself be null. When serverUrl is null, version must already be
        // set, since equals is called on it.
        String url = (this.serverUrl == null && version.equals("3.0")) ? this.legacyUrl : this.serverUrl;
        if (url != null) {
            StringBuffer url2 = new StringBuffer();
            url2.append(url);
            // With base U, channel 5, start 100 and end 200, the result is
            // "U?channel_id=5&start_time=100&stop_time=200"; with channel -1 it is
            // "U?start_time=100&stop_time=200".
            if (channelId != -1) {
                url2.append("?channel_id=");
                url2.append(channelId);
            }
            // The channel test is repeated so that start_time gets '&' after a channel_id and '?'
            // when it is the first parameter.
            if (channelId != -1) {
                url2.append("&start_time=");
            } else {
                url2.append("?start_time=");
            }
            url2.append(start);
            url2.append("&stop_time=");
            url2.append(end);
            return url2.toString();
        } else {
            return null;
        }
    }

    /**
     * Asks for a window one unit wide: 1000 gives "?start_time=1000&stop_time=1001". Base
     * selection and the enabled check are the same as in buildProgramUrl.
     */
    public String buildEpgUrlAt(long pTimeStampSec) {
        if (!enabled) { return null; }
        String url = (this.serverUrl == null && version.equals("3.0")) ? this.legacyUrl : this.serverUrl;
        if (url != null) {
            StringBuffer url2 = new StringBuffer();
            url2.append(url);
            url2.append("?start_time=");
            url2.append(pTimeStampSec);
            url2.append("&stop_time=");
            url2.append(pTimeStampSec + 1);
            return url2.toString();
        } else {
            return null;
        }
    }

    public String getEffectiveUrl() {
        if (!enabled) { return null; }
        // Same base selection as the builders, so it returns the base they would extend, or null
        // when disabled or when no base is set.
        String url = (this.serverUrl == null && version.equals("3.0")) ? this.legacyUrl : this.serverUrl;
        return url;
    }

    public String withCommonParams(String pUrl) {
        // Settings and channel list come from the registry's app state, not from this instance,
        // and getChannelList may create them lazily.
        ServerSettings ss = ServiceRegistry.getInstance().getAppState().getSettings();
        String lang = ServiceRegistry.getInstance().getSession().getLocaleCode();
        ContentSwitcher switcher = ss.getChannelList();
        Folderish content = switcher.getActiveContent();
        int ch = -1;
        // With no active content, ch stays -1, and -1 leaves the ch parameter out.
        if ( content != null ){
            ch = content.getEcdsId();
        }
        String cver = RichMediaMIDlet.clientVersion;
        boolean have_qmark = false;
        // Only checks whether a query already exists; a null pUrl counts as having none.
        if (pUrl != null) {
            for (int i = 0; i < pUrl.length(); i++) {
                if (pUrl.charAt(i) == '?') {
                    have_qmark = true;
                    break;
                }
            }
        }

        StringBuffer url = new StringBuffer();
        // Every piece begins with '&', and null or empty values are skipped, so the first
        // character can later be swapped for the right separator.
        url.append((ch != -1) ? "&ch=" + ch : "");
        url.append((lang != null && lang.length()>0) ? "&lang=" + lang : "");
        url.append((cver != null && cver.length()>0) ? "&cver=" + cver : "");

        Hashtable params = ServiceRegistry.getInstance().getAppState().getParams();
        // Keys and values are cast to String, so a non-String entry throws ClassCastException, and
        // entries with an empty key or value are skipped. The parameter order follows Hashtable
        // enumeration, not insertion order.
        for (Enumeration iter = params.keys(); iter.hasMoreElements();) {
            Object key = iter.nextElement();
            if (key != null && params.containsKey(key)) {
                Object value = params.get(key);
                if ( ((String) key).length()>0 && value!=null && ((String) value).length()>0 ){
                    url.append("&"+key.toString()+"="+value.toString());
                }
            }
        }

        // The first separator becomes '?', or '&' when the url already has a query
        if ( url.length()>0 ){
            url.setCharAt(0, '?');
        }
        // For "U" with ch 7 and lang "en", the suffix "&ch=7&lang=en" becomes "U?ch=7&lang=en";
        // for "U?a=1" the '&' is put back, giving "U?a=1&ch=7&lang=en". An empty suffix leaves
        // pUrl unchanged.
        if ( have_qmark && url.length()>0 ) {
            url.setCharAt(0, '&');
        }
        url.insert(0, pUrl);
        return url.toString();
    }

    /**
     * Always built on legacyUrl, whatever serverUrl holds; StringBuffer appends a null field as
     * the text "null".
     */
    public String buildSetParameterUrl() {
        StringBuffer url = new StringBuffer();
        url.append(this.legacyUrl);
        url.append("?version=");
        url.append(this.version);
        url.append("&cmd=set_parameter");
        url.append("&flutePort=");
        url.append(this.flutePort);
        url.append("&UID=");
        url.append(this.uid);
        return url.toString();
    }

    public void setServerUrl(String pUrl) {
        // Core setters like this one notify observers after the assignment; setters such as
        // setChannelsUrl or setToken only store the value.
        this.serverUrl = pUrl;
        this.notifyObservers();
    }

    public String getLegacyUrl() {
        return this.legacyUrl;
    }

    public void setLegacyUrl(String pUrl) {
        this.legacyUrl = pUrl;
        this.notifyObservers();
    }

    public void setVersion(String pVersion) {
        this.version = pVersion;
        this.notifyObservers();
    }

    public String getVersion() {
        return this.version;
    }

    public void setVerbose(boolean b) {
        this.verbose = b;
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public String getSlideshowUrl() {
        return slideshowUrl;
    }

    public void setSlideshowUrl(String slideshowUrl) {
        this.slideshowUrl = slideshowUrl;
        this.notifyObservers();
    }

    public String getStreamStatusUrl() {
        return streamStatusUrl;
    }

    public void setStreamStatusUrl(String streamStatusUrl) {
        this.streamStatusUrl = streamStatusUrl;
        this.notifyObservers();
    }

    public Observable getSubscriptionTimer() {
        return subscriptionTimer;
    }

    public void startSubscriptionTimer(long pInterval) {
        // Same scheme as startEpgTimer: a fixed rate of at least 30 000 ms, no schedule for a
        // non-positive interval, then this object's observers are notified.
        this.subscriptionTimer = new Observable() {
            private Timer timer = null;
            private TimerTask task = null;

            {
                timer = new Timer();
            }

            {
                final Observable self = this;
                if (pInterval > 0) {
                    task = new TimerTask() {
                        public void run() {
                            try { self.notifyObservers(); }
                            catch (Exception pEx) { Log.logException(this, pEx); }
                        }
                    };
                    timer.scheduleAtFixedRate(task, Math.max(pInterval, 30 * 1000),
                            Math.max(pInterval, 30 * 1000));
                }
            }
        };
        this.notifyObservers();
    }

    public void setChannelsUrl(String channelsUrl) {
        this.channelsUrl = channelsUrl;
    }

    public String getChannelsUrl() {
        return channelsUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
        this.notifyObservers();
    }

    public long getServerTimeOffset() {
        return serverTimeOffset;
    }

    public void setSessionUrl(String sessionUrl) {
        this.sessionUrl = sessionUrl;
    }

    public void setTimeUrl(String timeUrl) {
        this.timeUrl = timeUrl;
    }

    /**
     * Reads the argument as epoch milliseconds. With a local time of 10 000 and a server time of 9
     * 000, the offset is 1 000, meaning the local clock is ahead.
     */
    public void setServerTime(String pServerTimeEpoch) {
        try {
            Date serverTimeDate = new Date(Long.parseLong(pServerTimeEpoch));
            this.serverTimeOffset = new Date().getTime() - serverTimeDate.getTime();
        } catch (Exception pEx) {
            // On a null or non-numeric input the previous offset is kept, but observers are still
            // notified below.
            Log.log(134217728L, "Invalid server time: " + pServerTimeEpoch);
        }
        this.notifyObservers();        
    }

    public ContentSwitcher getChannelList() {
        // Created lazily on top of getFolderSelector(), so the channel list and getFolderSelector
        // share one selector instance.
        if (this.channelList == null) {
            this.channelList = new ContentSwitcher(getFolderSelector());
        }
        return this.channelList;
    }

    public FolderSelector getFolderSelector() {
        if (this.folderSelector == null) {
            this.folderSelector = new FolderSelector();
        }
        return this.folderSelector;
    }

    public int getChannelId() {
        return this.channelId;
    }

    public void setChannelId(int pChannelId) {
        this.channelId = pChannelId;
        this.notifyObservers();
    }

    public String getSubscriptionUrl() {
        return subscriptionUrl;
    }

    public void setSubscriptionUrl(String subscriptionUrl) {
        this.subscriptionUrl = subscriptionUrl;
        this.notifyObservers();
    }
    
    public Observable getStatusTimer() {
        return this.statusTimer;
    }

    public void startStatusTimer(long pInterval) {
        // Same scheme as startEpgTimer, stored in statusTimer and read through getStatusTimer.
        this.statusTimer = new Observable() {
            private Timer timer = null;
            private TimerTask task = null;

            {
                timer = new Timer();
            }

            {
                final Observable self = this;
                if (pInterval > 0) {
                    this.task = new TimerTask() {
                        public void run()  {
                            try { self.notifyObservers(); }
                            catch (Exception pEx) { Log.logException(this, pEx); }
                        }
                    };
                    timer.scheduleAtFixedRate(task, Math.max(pInterval, 30 * 1000),
                            Math.max(pInterval, 30 * 1000));
                }
            }
        };
        this.notifyObservers();
    }

    public String getForceUserAgent() {
        return this.forceUserAgent;
    }

    public void setForceUserAgent(String pForceUserAgent) {
        this.forceUserAgent = pForceUserAgent;
        this.notifyObservers();
    }

    /**
     * Returns pageIndex, the value stored by setPageIndex.
     */
    public int getEpgTimerRef() {
        return this.pageIndex;
    }

    public void setPageIndex(int pPageIndex) {
        this.pageIndex = pPageIndex;
        this.notifyObservers();
    }

    /**
     * Writes programsUrl, which getProgramsUrl reads back; folderBaseUrl is not touched.
     */
    public void setFolderBaseUrlMirror(String pUrl) {
        this.programsUrl = pUrl;
    }

    public void setSubLevelUrl(String pUrl) {
        this.subLevelUrl = pUrl;
    }

    public String getSubLevelUrl() {
        return this.subLevelUrl;
    }

    public String getProgramsUrl() {
        return this.programsUrl;
    }

    public void setUnsubscribeUrl(String unsubscribeUrl) {
        this.unsubscribeUrl = unsubscribeUrl;
    }

    public String getUnsubscribeUrl() {
        return unsubscribeUrl;
    }

    public void setFolderBaseUrl(String pUrl) {
        this.folderBaseUrl = pUrl;
    }

    public String getFolderBaseUrl() {
        return folderBaseUrl;
    }

    public String getTcpServer() {
        return tcpServer;
    }

    public void setTcpServer(String tcpServer) {
        this.tcpServer = tcpServer;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUdpServer() {
        return this.udpServer;
    }

    public void setUdpServer(String pUrl) {
        this.udpServer = pUrl;
    }

    public void setFlutePort(String pPort) {
        try {
            // A null or unparseable port leaves the previous value, -1 if none was set, and throws
            // nothing.
            this.flutePort = Integer.parseInt(pPort);
        } catch (Exception pEx) {
            ;
        }
    }

    public int getFlutePort() {
        return this.flutePort;
    }

    public int getInteractiveInterval() {
        return interactiveInterval;
    }

    public void setInteractiveInterval(int pInteractiveInterval) {
        this.interactiveInterval = pInteractiveInterval;
    }

    /**
     * Folder 12 gives "L?version=V&cmd=expand&id=12&sublevel=2" for legacy URL L and version V; -1
     * leaves out the id.
     */
    public String buildExpandUrl(int pFolderId) {
        StringBuffer url = new StringBuffer();
        url.append(this.getLegacyUrl());
        url.append("?version=");
        url.append(this.getVersion());
        if (pFolderId != -1) {
            url.append("&cmd=expand&id=");
            url.append(pFolderId);
        } else {
            url.append("&cmd=expand");
        }
        url.append("&sublevel=2");
        return url.toString();
    }

    /**
     * Built on folderBaseUrl with the session locale code appended as is; -1 leaves out the id.
     */
    public String buildSubLevelUrl(int pFolderId) {
        StringBuffer url = new StringBuffer();
        url.append(this.getFolderBaseUrl());
        url.append("?sublevel=2");
        url.append("&lang=");
        url.append(ServiceRegistry.getInstance().getSession().getLocaleCode());
        if (pFolderId != -1) {
            url.append("&id=");
            url.append(pFolderId);
        }
        return url.toString();
    }

    /**
     * The base is the unsubscribe URL: folder 3 gives "<unsubscribeUrl>?folder=3", and
     * buildChannelUrl uses the same base with "?channel=".
     */
    public String buildFolderUrl(int pFolderId) {
        StringBuffer url = new StringBuffer();
        url.append(this.getUnsubscribeUrl());
        url.append("?folder=");
        url.append(Integer.toString(pFolderId));
        return url.toString();
    }

    public String buildChannelUrl(int pChannelId) {
        StringBuffer url = new StringBuffer();
        url.append(this.getUnsubscribeUrl());
        url.append("?channel=");
        url.append(Integer.toString(pChannelId));
        return url.toString();
    }
    
    public void setProfile(ValueInfo pAttributes) {
        this.profile = pAttributes;
    }

    public ValueInfo getProfileRef() {
        return this.profile;
    }

    public String getPvrUrl() {
        return pvrUrl;
    }

    public void setPvrUrl(String pvrUrl) {
        this.pvrUrl = pvrUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }
    
    public void setLoginUrl(String pLoginUrl) {
        this.loginUrl = pLoginUrl;
    }

    public String getEpgUrl() {
        return epgUrl;
    }

    public String getVodUrl() {
        return vodUrl;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setEpgUrl(String epgUrl) {
        this.epgUrl = epgUrl;
    }

    public void setVodUrl(String vodUrl) {
        this.vodUrl = vodUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public String getDeviceUrl() {
        return deviceUrl;
    }

    /**
     * Returns the same field as getDeviceUrl.
     */
    public String getDeviceUrlValue() {
        return this.deviceUrl;
    }

    public void setDeviceUrl(String s) {
        this.deviceUrl = s;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean pEnabled) {
        this.enabled = pEnabled;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public String getGmtOffset() {
        return gmtOffset;
    }

    /**
     * Expects the form "GMT±HH:MM", read by fixed positions: sign at 3, hours at 4–5, minutes at
     * 7–8. A shorter string throws StringIndexOutOfBoundsException from substring; a null id
     * becomes "null" and throws the same way. Non-digits throw NumberFormatException.
     */
    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
        String strTimezoneId = "" + this.timezoneId;
        //Timezone Offset其实就是从Timezone里面取数字
        int offsetHours = Integer.parseInt(strTimezoneId.substring(4, 6));
        String hours = "";
        String operator = strTimezoneId.substring(3, 4);
        String offsetMinutes = strTimezoneId.substring(7, 9);
        int offsetMinutes2 = Integer.parseInt(offsetMinutes);

        //然后重算一次
        if ("+".equals(operator)) {
            // A '+' offset moves one hour east: "GMT+01:00" gives "GMT+02:00", and "GMT+09:30"
            // gives "GMT+10:30".
            offsetHours++;
            if (offsetHours <= 9) {
                hours = "0" + offsetHours;
            } else {
                hours = "" + offsetHours;
            }
        } else if ("-".equals(operator)) {
            // At -00:MM, one hour east crosses zero, so the sign flips to '+'.
            if (offsetHours == 0) {
                if (offsetMinutes2 == 0) {
                    operator = "+";
                    hours = "01";
                    offsetMinutes = "00";
                } else {
                    operator = "+";
                    hours = "00";
                    // "GMT-00:20" gives "GMT+00:40"; the minutes are not zero-padded, so
                    // "GMT-00:55" gives "GMT+00:5".
                    offsetMinutes = (60 - offsetMinutes2) + "";
                }
            } else {
                // "GMT-05:30" gives "GMT-04:30".
                offsetHours--;
                if (offsetHours <= 9) {
                    hours = "0" + offsetHours;
                } else {
                    hours = "" + offsetHours;
                }
            }
        }
        // Any sign character other than '+' or '-' leaves hours empty, so "GMTX01:00" yields
        // "GMTX:00".
        gmtOffset = "GMT" + operator + hours + ":" + offsetMinutes;
    }

    public String getPodUrl() {
        return podUrl;
    }

    public void setPodUrl(String podUrl) {
        this.podUrl = podUrl;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Fixed at 5000; this class has no setter for it.
     */
    public int getTimeout() {
        return timeout;
    }

    public long getBlackoutDuration() {
        return blackoutDuration;
    }

    public void setBlackoutDuration(long blackoutDuration) {
        this.blackoutDuration = blackoutDuration;
    }

    public boolean isBlackout() {
        return blackout;
    }

    public void setBlackout(boolean blackout) {
        this.blackout = blackout;
    }

    public long getCanvasSwitchDelay() {
        return canvasSwitchDelay;
    }

    public void setCanvasSwitchDelay(long canvasSwitchDelay) {
        this.canvasSwitchDelay = canvasSwitchDelay;
    }

    public void markInitialized() {
        // One-way flag: nothing in this class sets it back to false.
        this.initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Main screen promotion text (&lt;mainscreen_promo_info&gt; of an app_server_mtv document). */
    private String promo = null;

    /** Name of the default channel (&lt;default_channel_name&gt; of an app_server_mtv document). */
    private String defaultChannel = null;

    public void setPromo(String promo) {
        this.promo = promo;
    }

    public void setDefaultChannel(String defaultChannel) {
        this.defaultChannel = defaultChannel;
    }

    /** Subscribe location (&lt;subscription subscribe&gt;); "?channel_id=N" is appended to subscribe. */
    private String subscribeUrl = null;

    public String getSubscribeUrl() {
        return subscribeUrl;
    }

    public void setSubscribeUrl(String subscribeUrl) {
        this.subscribeUrl = subscribeUrl;
    }
}
