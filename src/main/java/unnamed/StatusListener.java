/*
 * Callback for text events and a final completion signal.
 */
package unnamed;

public interface StatusListener 
{
  void onComplete();
  void onEvent(String event);
}
