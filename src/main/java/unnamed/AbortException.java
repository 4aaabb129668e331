package unnamed;

/**
 * Thrown by a protocol when it gives up parsing its document.
 */
public class AbortException extends Exception {

    public AbortException() {
        super();
    }

    public AbortException(String message) {
        super(message);
    }

    /**
     * Called by the protocol that caught it.
     */
    public void onAbort() {
        Log.log(67108864L, "Parsing aborted: " + getMessage());
    }
}
