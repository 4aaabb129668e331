package unnamed;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The programme guide (EPG) store. EpgParser (app-server documents) and
 * EpgImporter (ECDS/MTV documents) add the programmes and then notify the
 * observers (the EPG views) with notifyObservers().
 *
 * Per channel the programmes are kept sorted by start time; a programme with
 * the start time of a stored one replaces it. The start and stop times of the
 * documents are epoch milliseconds (as the server time and the start_time /
 * stop_time parameters of the EPG requests).
 */
public class EpgData extends Observable {

    /** Integer channel id -> Vector of ScheduleEntry, sorted by start */
    private Hashtable channels = new Hashtable();

    /**
     * Adds a programme.
     *
     * @return whether the guide changed
     */
    public synchronized boolean addProgram(String channelId, String title, String description,
                                           String start, String stop, String genre) {
        ScheduleEntry entry;
        try {
            entry = new ScheduleEntry(Integer.parseInt(channelId.trim()), title, description,
                                      new Date(Long.parseLong(start.trim())),
                                      new Date(Long.parseLong(stop.trim())), genre);
        } catch (Exception e) {
            Log.log(2097152L, "Invalid EPG program: channel " + channelId + " " + start + "-" + stop + " " + title);
            return false;
        }
        Integer key = new Integer(entry.channelId);
        Vector list = (Vector) channels.get(key);
        if (list == null) {
            list = new Vector();
            channels.put(key, list);
        }
        long time = entry.start.getTime();
        for (int i = 0; i < list.size(); i++) {
            ScheduleEntry old = (ScheduleEntry) list.elementAt(i);
            if (old.start.getTime() == time) {
                if (old.end.getTime() == entry.end.getTime() && equal(old.title, entry.title)
                        && equal(old.description, entry.description) && equal(old.genre, entry.genre)) {
                    return false;
                }
                list.setElementAt(entry, i);
                return true;
            }
            if (old.start.getTime() > time) {
                list.insertElementAt(entry, i);
                return true;
            }
        }
        list.addElement(entry);
        return true;
    }

    /**
     * @return the programmes of the channel that have not ended yet (server
     *         time), sorted by start: the first one is the programme on now
     */
    public synchronized Vector getEntries(int channelId) {
        Vector result = new Vector();
        Vector list = (Vector) channels.get(new Integer(channelId));
        if (list != null) {
            long now = UrlEncoder.serverTimeMillis();
            for (int i = 0; i < list.size(); i++) {
                ScheduleEntry entry = (ScheduleEntry) list.elementAt(i);
                if (entry.end.getTime() > now) {
                    result.addElement(entry);
                }
            }
        }
        return result;
    }

    /**
     * @return the programmes of the channel that start on the given day, sorted
     *         by start (empty when the guide has none)
     */
    public synchronized ProgramList getSchedule(int channelId, Date day) {
        Vector result = new Vector();
        Vector list = (Vector) channels.get(new Integer(channelId));
        if (list != null) {
            long from = UrlEncoder.startOfDay(day);
            long to = UrlEncoder.endOfDay(day);
            for (int i = 0; i < list.size(); i++) {
                ScheduleEntry entry = (ScheduleEntry) list.elementAt(i);
                if (entry.start.getTime() >= from && entry.start.getTime() <= to) {
                    result.addElement(entry);
                }
            }
        }
        return new ProgramList(result);
    }

    /** @return the programme of the channel running now (server time), or null */
    public synchronized ScheduleEntry getProgramAt(int channelId) {
        Vector list = (Vector) channels.get(new Integer(channelId));
        if (list != null) {
            long now = UrlEncoder.serverTimeMillis();
            for (int i = 0; i < list.size(); i++) {
                ScheduleEntry entry = (ScheduleEntry) list.elementAt(i);
                if (entry.start.getTime() <= now && now < entry.end.getTime()) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Called when the view no longer waits for a requested EPG. The store does
     * not own the HTTP request (HttpLoader has no cancel): a late answer is
     * merged like any other, so there is nothing to undo here.
     */
    public void cancelRequest() {
        Log.log(2097152L, "EPG request no longer awaited");
    }

    /**
     * Programme search (EpgImporter.searchPrograms): whether a programme that has
     * not ended yet matches every enabled criterion: its channel (byChannel), its
     * title containing the given text (byTitle; no text matches any title) and its
     * position among the channel's programmes from now on, 0 = on now (byIndex).
     */
    public synchronized boolean search(int channelId, String title, int index, boolean byChannel,
                                       boolean byTitle, boolean byIndex, boolean ignoreCase) {
        String text = (title != null && ignoreCase) ? title.toLowerCase() : title;
        for (Enumeration e = channels.keys(); e.hasMoreElements();) {
            int id = ((Integer) e.nextElement()).intValue();
            if (byChannel && id != channelId) {
                continue;
            }
            Vector list = getEntries(id);
            for (int i = 0; i < list.size(); i++) {
                ScheduleEntry entry = (ScheduleEntry) list.elementAt(i);
                String entryTitle = entry.title == null ? "" : (ignoreCase ? entry.title.toLowerCase() : entry.title);
                if ((!byTitle || text == null || entryTitle.indexOf(text) != -1) && (!byIndex || i == index)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
