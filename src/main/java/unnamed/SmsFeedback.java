package unnamed;

/**
 *  SMS feedback target: number, prefix and SMS center.
 */
public class SmsFeedback implements FeedbackTarget {
    /**
     * All fields are public, start null, and are set without validation, so accessors and direct
     * writes behave the same.
     */
    public String number = null;
    public String prefix = null;
    public String smsCenter = null;

	/**
	 *Gets the number attribute of the SmsFeedback object
	 *
	 * @return    The number value
	 */
    public String getNumber() { 
    	return number; 
    }

	/**
	 *Sets the number attribute of the SmsFeedback object
	 *
	 * @param  number  The new number value
	 */
    public void setNumber(String number) { 
    	this.number = number; 
    }

	/**
	 *Gets the smsCenter attribute of the SmsFeedback object
	 *
	 * @return    The smsCenter value
	 */
    public String getSmsCenter() { 
    	return smsCenter; 
    }
	/**
	 *Sets the smsCenter attribute of the SmsFeedback object
	 *
	 * @param  smsCenter  The new smsCenter value
	 */
    public void setSmsCenter(String smsCenter) { 
    	this.smsCenter = smsCenter; 
    }

	
	/**
	 *Gets the prefix attribute of the SmsFeedback object
	 *
	 * @return    The prefix value
	 */
    public String getPrefix() { 
    	return prefix;
	}
	
	/**
	 *Sets the prefix attribute of the SmsFeedback object
	 *
	 * @param  p  The new prefix value
	 */
    public void setPrefix(String p) { 
    	prefix = p; 
    }

    /**
     * This builds a multi-line summary, and unset fields print as null.
     */
    public String toString() {
        return "SMS feedback: " +
            "\nnumber:      " + number +
            "\nprefix:      " + prefix +
            "\nsmsCenter:   " + smsCenter;
    }
}
