package unnamed;

import java.util.Vector;

/** Class for representing value information with unit and feedback items.
 *
 */
public class ValueInfo {

    /**
     * Fields are public. A null value or information prints as "null" in toString.
     */
    public String value = null;
    public int unit = 0;
    public String information = null;
    public Vector feedbackList = null;

    /**
     * Constructor for ValueInfo.
     */
    public ValueInfo(){
        // Created here, so feedbackList is non-null unless the public field is reassigned.
        // getFeedbackList returns this same vector, not a copy.
        feedbackList = new Vector();
    }

    /**
     * Get information
     *
     * @return the information
     */
    public String getInformation(){return information;};
    /**
     * Set Information
     *
     * @param informationString Information String
     *
     */
    public void setInformation(String informationString){information = informationString;};

    /**
     * Add new feedback item
     *
     * @param feedback New feedback item
     */
    public void addFeedback(FeedbackTarget feedback){feedbackList.addElement(feedback);};

    /**
     * Get  feedback item list
     *
     * @return feedbackList
     */
    public Vector getFeedbackList(){return feedbackList;};

    /**
     * Convert ValueInformation into String
     *
     */
    public String toString(){
        StringBuffer strBuffer = new StringBuffer();
        // Output lists value, unit, information and the feedback count, then one line per feedback
        // item.
        int listSize = feedbackList.size();

        strBuffer.append("value:       ");
        strBuffer.append(value);
        strBuffer.append("\nunit:        ");
        strBuffer.append(unit);
        strBuffer.append("\ninformation: ");
        strBuffer.append(information);
        strBuffer.append("\nfeedback:      ");
        strBuffer.append(listSize);

        for(int i=0; i<listSize; i++){
            strBuffer.append("\n");
            strBuffer.append(feedbackList.elementAt(i).toString());
        }

        return strBuffer.toString();
    }
}
