/*
 * Holds one int under synchronization, notifies observers on every set and keeps the value it
 * replaced. The changed flag is separate and changes only through setChanged.
 */
package unnamed;

public class ObservableValue
        extends Observable
{
    private int value;
    private int previousValue;
    private boolean changed;
    
    public ObservableValue(int value)
    {
        this.value = value;
        // -1 marks that no set has happened yet, though a set to -1 looks the same.
        this.previousValue = -1;
        this.changed = false;
    }

    public synchronized int getValue()
    {
        return value;
    }
    public synchronized int getPreviousValue()
    {
        return previousValue;
    }
    public synchronized void setValue(int value)
    {
        // Notifies even when the new value equals the old one. Because this method is
        // synchronized, observers are called while this object's lock is held.
        previousValue = this.value;
        this.value = value;
        notifyObservers();
    }

    public synchronized boolean isChanged()
    {
        return changed;
    }

    public synchronized void setChanged (boolean changed) 
    {
        this.changed = changed;
    }

    public void notifyObservers() 
    {
        Listener l;
        Object objects[] = null;
        
        // The snapshot taken under the observers lock lets observers register or unregister during
        // the callbacks.
        synchronized(this.observers) {
            objects = new Object[this.observers.size()];
            this.observers.copyInto(objects);
        }
        for(int i = 0; i < objects.length; ++i) {
            if(objects[i] != null) {
                l = (Listener) objects[i];
                
                try {
                    l.onEvent(this);
                } catch(Exception e) {
                    Log.logException(l, e);
                } catch(Error e) {
                    Log.log(67108928L, "Caught error during notify: " + e.toString());
                }
            } else {
                Log.log(268435520L, "Attempting to update null observer!");
            }
        }
    }
}
