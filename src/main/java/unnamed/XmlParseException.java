package unnamed;

/**
 * Thrown by the XmlPullParser when a document can't be read.
 */
public class XmlParseException extends Exception {

    public XmlParseException() {
        super();
    }

    public XmlParseException(String message) {
        super(message);
    }
}
