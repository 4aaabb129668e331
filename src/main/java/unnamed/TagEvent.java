/*
 * Holds an event name and a replaceable table of parameters read back as strings.
 */
package unnamed;

import java.util.Hashtable;

public class TagEvent {
    private String name = null;
    private Hashtable params = null;

    public TagEvent(String name, Hashtable params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns null when no table is set or the key is absent.
     */
    public String getParam(String key) {
        if (this.params != null) {
            return (String) this.params.get(key);
        }
        return null;
    }

    public void setParams(Hashtable params) {
        this.params = params;
    }
}
