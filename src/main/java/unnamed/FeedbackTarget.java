package unnamed;

/**
 * A place chat feedback can be sent to: an SMS number (SmsFeedback) or a
 * server URL (HttpFeedback). Kept in ValueInfo's feedback list.
 */
public interface FeedbackTarget {
}
