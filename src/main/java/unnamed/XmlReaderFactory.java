package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Makes the XmlPullParsers that the protocols read their documents with.
 * Each parser is a kXML2 parser behind the XmlPullParser interface.
 */
public class XmlReaderFactory {

    private static XmlReaderFactory instance = null;

    public static synchronized XmlReaderFactory getInstance() {
        if (instance == null) {
            instance = new XmlReaderFactory();
        }
        return instance;
    }

    public XmlPullParser newParser() {
        return new KXmlReader();
    }

    public XmlPullParser newPullParser() {
        return newParser();
    }

    private static XmlParseException wrap(Exception e) {
        return new XmlParseException(e.toString());
    }

    /** Hands each call on to a kXML2 parser. */
    private static class KXmlReader implements XmlPullParser {
        private final KXmlParser p = new KXmlParser();

        public void setFeature(String feature, boolean state) throws XmlParseException {
            try { p.setFeature(feature, state); } catch (XmlPullParserException e) { throw wrap(e); }
        }
        public boolean isFeatureSupported(String feature) { return false; }
        public void setProperty(String property, Object value) throws XmlParseException {
            try { p.setProperty(property, value); } catch (XmlPullParserException e) { throw wrap(e); }
        }
        public Object getProperty(String property) { return p.getProperty(property); }
        public void setInput(Reader reader) throws XmlParseException {
            try { p.setInput(reader); } catch (XmlPullParserException e) { throw wrap(e); }
        }
        public void setInputStream(InputStream in, String encoding) throws XmlParseException {
            try { p.setInput(in, encoding); } catch (XmlPullParserException e) { throw wrap(e); }
        }
        public String getInputEncoding() { return p.getInputEncoding(); }
        public void defineEntityReplacementText(String name, String text) throws XmlParseException {
            try { p.defineEntityReplacementText(name, text); } catch (XmlPullParserException e) { throw wrap(e); }
        }
        public int getNamespaceCount(int depth) throws XmlParseException {
            return p.getNamespaceCount(depth);
        }
        public String getNamespacePrefix(int pos) throws XmlParseException {
            return p.getNamespacePrefix(pos);
        }
        public String getNamespaceUri(int pos) throws XmlParseException {
            return p.getNamespaceUri(pos);
        }
        public String getNamespaceForPrefix(String prefix) { return p.getNamespace(prefix); }
        public int getDepth() { return p.getDepth(); }
        public String getPositionDescription() { return p.getPositionDescription(); }
        public int getLineNumber() { return p.getLineNumber(); }
        public int getColumnNumber() { return p.getColumnNumber(); }
        public boolean isWhitespace() throws XmlParseException {
            try { return p.isWhitespace(); } catch (XmlPullParserException e) { throw wrap(e); }
        }
        public String getText() { return p.getText(); }
        public char[] getTextCharacters(int[] holder) { return p.getTextCharacters(holder); }
        public String getNamespace() { return p.getNamespace(); }
        public String getName() { return p.getName(); }
        public String getPrefix() { return p.getPrefix(); }
        public boolean isEmptyElementTag() throws XmlParseException {
            try { return p.isEmptyElementTag(); } catch (XmlPullParserException e) { throw wrap(e); }
        }
        public int getAttributeCount() { return p.getAttributeCount(); }
        public String getAttributeNamespace(int index) { return p.getAttributeNamespace(index); }
        public String getAttributeName(int index) { return p.getAttributeName(index); }
        public String getAttributePrefix(int index) { return p.getAttributePrefix(index); }
        public String getAttributeType(int index) { return p.getAttributeType(index); }
        public boolean isAttributeDefault(int index) { return p.isAttributeDefault(index); }
        public String getAttributeValue(int index) { return p.getAttributeValue(index); }
        public String getAttributeValueByName(String namespace, String name) { return p.getAttributeValue(namespace, name); }
        public String getAttributeValue(String namespace, String name) { return p.getAttributeValue(namespace, name); }
        public int next() throws XmlParseException {
            try { return p.next(); } catch (XmlPullParserException e) { throw wrap(e); } catch (IOException e) { throw wrap(e); }
        }
        public int nextToken() throws XmlParseException, IOException {
            try { return p.nextToken(); } catch (XmlPullParserException e) { throw wrap(e); }
        }
        public int getEventType() throws XmlParseException {
            try { return p.getEventType(); } catch (XmlPullParserException e) { throw wrap(e); }
        }
        public void require(int type, String namespace, String name) throws XmlParseException, IOException {
            try { p.require(type, namespace, name); } catch (XmlPullParserException e) { throw wrap(e); }
        }
        public String nextText() throws XmlParseException, IOException {
            try { return p.nextText(); } catch (XmlPullParserException e) { throw wrap(e); }
        }
        public int nextTag() throws XmlParseException, IOException {
            try { return p.nextTag(); } catch (XmlPullParserException e) { throw wrap(e); }
        }
    }
}
