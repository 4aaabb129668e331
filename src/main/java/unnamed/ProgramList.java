package unnamed;

import java.util.Vector;

/**
 * The programmes of one channel for one day, sorted by start time
 * (see {@link EpgData#getSchedule(int, java.util.Date)}).
 */
public class ProgramList {
    private Vector programs;

    public ProgramList(Vector programs) {
        this.programs = programs;
    }

    /** @return the {@link ScheduleEntry} elements of the day */
    public Vector getPrograms() {
        return programs;
    }

    /** @return the programme running now (server time), or null */
    public ScheduleEntry getCurrentProgram() {
        long now = UrlEncoder.serverTimeMillis();
        for (int i = 0; i < programs.size(); i++) {
            ScheduleEntry entry = (ScheduleEntry) programs.elementAt(i);
            if (entry.start.getTime() <= now && now < entry.end.getTime()) {
                return entry;
            }
        }
        return null;
    }
}
