/*
 * Delivers Message objects to listeners registered under a key or globally. Listeners are kept in
 * one Hashtable of Vectors, keyed by either a message name or a message value, plus a global
 * Vector. notifyListeners starts a new thread for each message, which calls the listeners for the
 * value key, then the name key, then every global listener. A shared instance is created lazily by
 * getInstance.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class EventDispatcher
{
    public static EventDispatcher instance = null;
    public Hashtable listenersByKey = null;
    public Vector globalListeners = null;

    public EventDispatcher()
    {
        listenersByKey = new Hashtable();
        globalListeners = new Vector();
    }

    public static EventDispatcher getInstance() 
    {
        if(instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    private void addListenerForKey(MessageListener l, Object key) 
    {
        // Names and values share one table, so a name string equal to some value puts both
        // registrations in the same list.
        Vector list = (Vector) listenersByKey.get(key);
        
        if(list == null) {
            list = new Vector();
            list.addElement(l);
            listenersByKey.put(key, list);
        } else {
            // A listener is added at most once per key, but it can sit under several keys.
            if(list.contains(l) == false) {
                list.addElement(l);
            }
        }
    }
    
    public void addListener(MessageListener l, String name, Object value)
    {
        if(name != null) {
            addListenerForKey(l, name);
        }
        if(value != null) {
            addListenerForKey(l, value);
        }
    }

    public void addGlobalListener(MessageListener l) 
    {
        // Unlike keyed registration, this appends without checking, so a listener added twice is
        // called twice for each message.
        globalListeners.addElement(l);
    }

    public void notifyListeners(final Message msg) 
    {
        // Each message gets its own thread, so delivery is asynchronous and two messages may reach
        // listeners in either order.
        new Thread () {
            public Message message = null;
            private final EventDispatcher outer;

            {message = msg;outer = EventDispatcher.this;}
            public void run() {
                try {
                    Vector list = null;
                    if(message == null) {
                        Log.log(67108864L, "Someone gave me a null notification object. thanks alot..");
                        return;
                    }
                    // A listener registered under both the message's value and its name is called
                    // twice. If the name and value are equal, the same list is dispatched twice.
                    if(message.getValue() != null) {
                        list = (Vector) outer.listenersByKey.get(message.getValue());
                        if(list != null) {
                            dispatch(list, message);
                        }
                    }
                    if(message.getName() != null) {
                        list = (Vector) outer.listenersByKey.get(message.getName());
                        if(list != null) {
                            dispatch(list, message);
                        }
                    }
                    if(outer.globalListeners != null) {
                        dispatch(outer.globalListeners, message);
                    }

                }
                catch(Exception e ) {
                    Log.logException(this, e);
                }
            }
            private void dispatch(Vector list, Message msg) 
            {
                MessageListener l;
                Object objects[] = null;
                // Copies the list under its lock, so listeners may add or remove registrations
                // during the calls without disturbing this loop.
                synchronized(list) {
                    objects = new Object[list.size()];
                    list.copyInto(objects);
                }
                
                for(int i = 0; i < objects.length; ++i) {
                    try {
                        l = (MessageListener)objects[i];
                        // Each listener's exception is logged separately, so the remaining
                        // listeners still run.
                        l.onMessage(msg);
                    }
                    catch(Exception e) {
                        Log.logException(this, e);
                    }
                }
            }

        }.start();
    }

    public void removeListener(MessageListener l) 
    {
        // Walks every keyed list but leaves global registrations in place; lists that become empty
        // stay in the table.
        Enumeration values = listenersByKey.elements();
        
        Vector list;
        while(values.hasMoreElements()) {
            list = (Vector)values.nextElement();
            if(list.contains(l) == true) {
                list.removeElement(l);
            }
        }
    }
    
    public void removeListenerForKeys(MessageListener l, Object name, String value)
    {
        Vector list;
       
        if(name != null) {
            list = (Vector) listenersByKey.get(name);
            if(list != null && list.contains(l) == true) {
                list.removeElement(l);
            }
        }
        if(value != null) {
            list = (Vector) listenersByKey.get(value);
            if(list != null && list.contains(l) == true) {
                list.removeElement(l);
            }
        }
    }

    public void removeGlobalListener(MessageListener l) 
    {
        if(globalListeners.contains(l) == true) {
            globalListeners.removeElement(l);
        }
    }

    public String toString () 
    {
        return super.toString();
    }
}
