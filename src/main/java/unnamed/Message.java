/*
 * Named value with an optional Hashtable of extra parameters.
 */
package unnamed;

import java.util.Hashtable;

public class Message {
	public String name = null;

	public Object value = null;
	
	public Hashtable params =null;

	public Message(String name, Object value, Hashtable _params) {
		this.name = name;
		this.value = value;
		this.params=_params;
	}
	
	/**
	 * Leaves params null, so getParams returns null for messages built this way.
	 */
	public Message(String name, Object value) {
	    this.name = name;
	    this.value = value;		
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
	
	public Hashtable getParams(){
		return params;
	}
}
