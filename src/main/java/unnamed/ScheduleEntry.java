package unnamed;

import java.util.Date;

/**
 * One programme of the programme guide (EPG), as stored in {@link EpgData}.
 * The start and stop times of the EPG documents are epoch milliseconds.
 */
public class ScheduleEntry {
    public int channelId;
    public String title;
    public String description;
    public Date start;
    public Date end;
    public String genre;

    public ScheduleEntry(int channelId, String title, String description, Date start, Date end, String genre) {
        this.channelId = channelId;
        this.title = title;
        this.description = description;
        this.start = start;
        this.end = end;
        this.genre = genre;
    }

    public String toString() {
        return channelId + " " + start.getTime() + "-" + end.getTime() + " " + title;
    }
}
