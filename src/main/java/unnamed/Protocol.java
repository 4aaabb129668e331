package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base for the XML protocols; readProtocol picks the subclass from the document's root tag.
 */
public abstract class Protocol {

    /**
     * Parse the xml stream with this protocol.
     */
    public void parseStream(InputStream pInputStream) {
        try {
            parse(readXml(pInputStream));
        } catch (XmlPullParserException pEx) {
            Log.logException(this, pEx);
        } catch (AbortException pEx) {
            // The exception's own handler runs before this protocol's onAbort.
            pEx.onAbort();
            onAbort();
        }
    }

    /**
     * Parse the xml stream. This has to be implemented by all deriving classes.
     *
     * @param pParser The xml stream parser, which has to be used by the
     *   deriving implementation.
     */
    public abstract void parse(XmlPullParser pParser) throws AbortException;

    /**
     * This method may be overridden in derived classes if special handling
     * is needed when the connection is aborted.
     */
    public void onAbort() {}

    /**
     * Determines the protocol from the first tag of the stream and lets it
     * parse the rest of the stream.
     */
    public static Protocol readProtocol(InputStream pInputStream) {
        XmlPullParser parser = null;
        Protocol defaultParser = null;
        try {
            parser = readXml(pInputStream);
            // createProtocol consumes events up to the root start tag, so parse begins positioned
            // on that tag.
            defaultParser = Protocol.createProtocol(parser);
            if (defaultParser != null) {
                defaultParser.parse(parser);
            } else {
                Log.log(67108864L, "Unable to determine protocol when parsing input stream.");
            }
	} catch (XmlPullParserException pEx) {
	    Log.logException(null, pEx);
        } catch (AbortException pEx) {
            // Unlike parseStream, the protocol's onAbort is not called here, and the aborted
            // protocol is still returned.
            pEx.onAbort();
        }
        // Null when the root tag is unknown or the stream could not be read up to a first tag.
        return defaultParser;
    }
        
    private static Protocol createProtocol(XmlPullParser parser) {
        Protocol defaultParser = null;
        try {
            // nextTag skips whitespace to the first tag and throws on any other content before it.
            parser.nextTag();
            String prefix = parser.getName();
            if ("mtv".equals(prefix)) {
                defaultParser = new MtvParser();
            } else if ("ECDSTV".equals(prefix)) {
                defaultParser = new ContentListParser();
            } else if ("app_server_mtv".equals(prefix)) {
                defaultParser = new ServerXmlParser();
            } else {
                Log.log(67108864L, "Unable to parse protocol starting with tag: " + prefix);
            }
        } catch (IOException pEx) {
            Log.logException(Protocol.class, pEx);
        } catch (XmlPullParserException pEx) {
            Log.logException(Protocol.class, pEx);
        }
        return defaultParser;
    }

    /**
     * Creates a parser for the stream. When data dumping is enabled the whole
     * stream is read and logged first, and the parser reads the buffered copy.
     */
    private static XmlPullParser readXml(InputStream pInputStream) throws XmlPullParserException {
        XmlPullParser parser = new KXmlParser();
        if (Log.isEnabled(1073741824L)) {
            int c;
            StringBuffer data = new StringBuffer();
            Log.log(1073741824L, "Starting to read from HTTP connection");
            try {
                while ((c = pInputStream.read()) != -1) {
                    // Each byte becomes a char from 0 to 255, so the replacement stream hands back
                    // the same byte values.
                    data.append((char)c);
                }
            } catch (IOException pEx) {
                // After a read error, the data read so far is still logged and parsed.
                Log.logException(Protocol.class, pEx);
                Log.log(1073741824L, "Got exception while reading from HTTP connection. The data read so far was: \n" + data);
            }
            Log.log(1073741824L, "Finished reading from HTTP connection. The data was: \n" + data);
            InputStream bufferedStream = new InputStream() {
                public int i = 0;
                public int read() throws IOException {
                    if (i >= data.length()) return -1;
                    return data.charAt(i++);
                }
            };
            try {
                // In dump mode the source is fully consumed and closed here; otherwise it stays
                // open for the parser to read.
                pInputStream.close();
            } catch (IOException pEx) {
                Log.logException(Protocol.class, pEx);
            }
            // A null encoding leaves charset detection to the parser.
            parser.setInput(bufferedStream, null);
        } else {
            parser.setInput(pInputStream, null);
        }
        return parser;
    }
}
