package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public abstract interface XmlPullParser
{
    void setFeature(String feature, boolean state)
            throws XmlParseException;

    boolean isFeatureSupported(String feature);

    void setProperty(String property, Object value)
            throws XmlParseException;

    Object getProperty(String property);

    void setInput (Reader reader)
            throws XmlParseException;

    void setInputStream(InputStream inputStream, String inputEncoding)
            throws XmlParseException;

    String getInputEncoding();

    void defineEntityReplacementText(String entityName,
                                     String replacementText)
            throws XmlParseException;

    int getNamespaceCount(int depth)
            throws XmlParseException;

    String getNamespacePrefix(int pos)
            throws XmlParseException;

    String getNamespaceUri(int pos)
            throws XmlParseException;

    String getNamespaceForPrefix(String prefix);

    int  getDepth();

    String getPositionDescription();

    int getLineNumber();
    
    int getColumnNumber();

    boolean isWhitespace()
            throws XmlParseException;

    String getText();
    
    char[] getTextCharacters(int holderForStartAndLength[]);
    
    String getNamespace();
    
    String getName();
    
    String getPrefix();
    
    boolean isEmptyElementTag() throws XmlParseException;
    
    int getAttributeCount();
    
    String getAttributeNamespace (int index);
    
    String getAttributeName (int index);
    
    String getAttributePrefix(int index);
    
    String getAttributeType(int index);
    
    boolean isAttributeDefault(int index);

    String getAttributeValue(int index);

    String getAttributeValueByName(String namespace, String name);

    String getAttributeValue(String namespace, String name);

    int next()
            throws XmlParseException;

    int nextToken()
            throws XmlParseException, IOException;

    int getEventType()
            throws XmlParseException, IOException;

    void require(int type, String namespace, String name)
            throws XmlParseException, IOException;

    String nextText()
            throws XmlParseException, IOException;

    int nextTag()
            throws XmlParseException, IOException;

    static final String NO_NAMESPACE = "";
    static final int START_DOCUMENT = 0;
    static final int END_DOCUMENT = 1;
    static final int START_TAG = 2;
    static final int END_TAG = 3;
    static final int TEXT = 4;
    static final int CDSECT = 5;
    static final int ENTITY_REF = 6;
    static final int IGNORABLE_WHITESPACE = 7;
    static final int PROCESSING_INSTRUCTION = 8;
    static final int COMMENT = 9;
    static final int DOCDECL = 10;
    static final String[] EVENT_NAMES = 
        {
            "START_DOCUMENT",
            "END_DOCUMENT",
            "START_TAG",
            "END_TAG",
            "TEXT",
            "CDSECT",
            "ENTITY_REF",
            "IGNORABLE_WHITESPACE",
            "PROCESSING_INSTRUCTION",
            "COMMENT",
            "DOCDECL"
        };

    static final String FEATURE_PROCESS_NAMESPACES = "http://xmlpull.org/v1/doc/features.html#process-namespaces";
    static final String FEATURE_REPORT_NAMESPACE_PREFIXES = "http://xmlpull.org/v1/doc/features.html#report-namespace-prefixes";
    static final String FEATURE_PROCESS_DOCDECL = "http://xmlpull.org/v1/doc/features.html#process-docdecl";
    static final String FEATURE_VALIDATION = "http://xmlpull.org/v1/doc/features.html#validation";

}
