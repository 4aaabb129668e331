/*
 * Callback that receives a Message through its single onMessage method.
 */
package unnamed;

public interface MessageListener {
    void onMessage(Message msg);
}
