/*
 * Builds the scrolling text from the schedule entries of a channel, looked up by the channel's
 * depth in the EPG data. onEvent and fetchText always use the active content of the channel list,
 * while updateForQuery uses the channel it is given. When the lookup throws, both fall back to the
 * active content's description, and if that also throws, to an empty string. formatEntries turns
 * each entry into a "HH:MM-HH:MM  title" segment and joins the segments into one long line.
 */
package unnamed;

import java.util.Calendar;
import java.util.Vector;

/**
 * ScheduleLabel is a ScrollingTextItem that utilizes a schedule query to display the schedule entries of the current channel.
 */
public class ScheduleLabel extends ScrollingTextItem implements Listener {

    /**
     * Listener callback: shows the schedule text.
     */
    public void onEvent(Observable eventSource) {
        // fetchText does not read the event source; it always resolves the active content itself.
        this.setText(this.fetchText(eventSource));
    }

    public void updateForQuery(Channel eventSource) {
        try {
            Vector items = ServiceRegistry.getInstance().getAppState().getEpgData()
                    .getEntries(eventSource.getDepth());
            // An empty schedule shows the channel description instead of blank text.
            if (items.size() > 0) {
                this.setText(this.formatEntries(items));
            } else {
                this.setText(
                        ServiceRegistry.getInstance().getAppState().getSettings().getChannelList()
                        .getActiveContent().getDescription());
            }
        } catch (Exception e) {
            // Second attempt at the description; if this lookup also throws, the label is cleared.
            try {
                this.setText(ServiceRegistry.getInstance().getAppState()
                             .getSettings().getChannelList().getActiveContent().getDescription());
            } catch (Exception ex) {
                this.setText("");
            }
        }
    }

    public String formatEntries(Vector v) {
        String title = "";
        try {
        for (int i = 0; i < v.size(); i++) {
            ScheduleEntry s = (ScheduleEntry) v.elementAt(i);
            Calendar st = UrlEncoder.toLocalCalendar(s.start);
            Calendar e = UrlEncoder.toLocalCalendar(s.end);
            // Hours and minutes are zero-padded to two digits, so hour 9 becomes "09".
            String startHour = Integer.toString(st.get(Calendar.HOUR_OF_DAY));
            if (startHour.length() < 2) {
                startHour = "0" + startHour;
            }
            String startMinute = Integer.toString(st.get(Calendar.MINUTE));
            if (startMinute.length() < 2) {
                startMinute = "0" + startMinute;
            }
            String endHour = Integer.toString(e.get(Calendar.HOUR_OF_DAY));
            if (endHour.length() < 2) {
                endHour = "0" + endHour;
            }
            String endMinute = Integer.toString(e.get(Calendar.MINUTE));
            if (endMinute.length() < 2) {
                endMinute = "0" + endMinute;
            }
            // Example: an entry from 9:05 to 10:30 titled "News" adds "09:05-10:30  News" followed
            // by ten spaces that separate it from the next entry.
            title += startHour+":"+startMinute+"-" +
                   endHour+":"+endMinute+
                   "  "+s.title+"          ";
        }
        } catch (Exception e) {
            // An exception part-way through returns the entries already formatted rather than
            // nothing.
            Log.logException(this,e);
        }
        return title;
    }

    public String fetchText(Observable eventSource) {
        try {
            Vector items = ServiceRegistry.getInstance().getAppState().getEpgData()
                    .getEntries(
                            ServiceRegistry.getInstance().getAppState()
                            .getSettings().getChannelList().getActiveContent().getDepth());
            
            // Unlike updateForQuery, an empty entry list gives an empty string here, not the
            // description.
            return this.formatEntries(items);

//return current channel info if schedule not found
        } catch (Exception e) {
            try {
                return (ServiceRegistry.getInstance().getAppState().getSettings().getChannelList()
                        .getActiveContent().getDescription());

            } catch (Exception ex) {
                return "";
            }
        }
    }

}
