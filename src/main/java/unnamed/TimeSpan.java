package unnamed;

/**
 * A time range in seconds, the TIMEINFO column of an item provider
 * (InfoPanel reads it to fill its progress bar).
 */
public class TimeSpan {

	/** Start, in seconds */
	public long start;

	/** End, in seconds */
	public long end;
}
