package unnamed;

/**
 * Fields are public and start as null. The parsers leave a field null when its attribute is
 * missing or empty.
 */
public class ErrorInfo {
    public String code = null;
    public String description = null;
    
    /**
     * Get Error code.
     *
     * @return Error code, null if code is not set.
     */
    public String getCode(){return code;};
    /**
     * Set Error code.
     *
     * @param code Error code
     */
    public void setCode(String code){this.code = code;};
    /**
     * Get Error description.
     *
     * @return Error description, null if not set.
     */
    public String getDescription(){return description;};
    /**
     * Set Error description.
     *
     * @param descriptionString Error description string.
     */
    public void setDescription(String descriptionString){description = descriptionString;};
}
