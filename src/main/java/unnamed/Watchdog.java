/*
 * One-shot timer that wakes a PlayerService waiting on its lock if it is not cancelled in time.
 * start resets the cancelled flag and spawns a thread that sleeps for the timeout. The thread then
 * calls notify on the owner's lock, unless cancel was called or a later start has replaced it.
 */
package unnamed;

public class Watchdog
{
    private volatile Thread watchdogThread = null;
    public int timeoutMs = 0;
    public boolean cancelled = false;
    public PlayerService owner = null;

    private synchronized void setCancelled(boolean cancel)
    {
        cancelled = cancel;
    }

    private synchronized boolean isCancelled()
    {
        return cancelled;
    }

    public void start(int timeoutMs, PlayerService owner)
    {
        this.timeoutMs = timeoutMs;
        this.owner = owner;
        this.setCancelled(false);

        watchdogThread = new Thread () 
        {
            private final Watchdog watchdog;

            {watchdog = Watchdog.this;}
             
            public void run() 
            {
                try {
                    Log.log(536871424L, "Starting watchdog. Timer: " + watchdog.timeoutMs);
                    // An interrupted sleep is logged and then treated like a timeout, so the
                    // checks below still run.
                    Thread.sleep(watchdog.timeoutMs);
                }
                catch(Exception e) {
                    Log.logException(this, e);
                }
                // Comparing against the current watchdogThread lets a restart supersede older
                // threads, so only the most recent start can fire.
                if(Watchdog.checkCancelled(watchdog) == false && watchdog.watchdogThread == this) {
                    Log.log(536871424L, "Watchdog timed out");
                    Watchdog.notifyOwner(watchdog);
                }
            }
        };
        
        watchdogThread.start();
    }

    public void cancel() 
    {
        Log.log(536871424L, "Cancelling watchdog");
        setCancelled(true);
    }

    private void wakeOwner()
    {
        synchronized(owner.lock) {
            // notify wakes at most one thread waiting on the owner's lock.
            owner.lock.notify();
        }
    }

    public static boolean checkCancelled(Watchdog watchdog) {
        return watchdog.isCancelled();
    }

    public static void notifyOwner(Watchdog watchdog) {
        watchdog.wakeOwner();
    }
}
