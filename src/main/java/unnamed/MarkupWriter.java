package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public interface MarkupWriter {

	public void setFeature(String name, boolean state) throws IllegalArgumentException, IllegalStateException;

	public boolean hasFeature(String name);

	public void setProperty(String name, Object value) throws IllegalArgumentException, IllegalStateException;

	public Object getProperty(String name);

	public void setOutputStream(OutputStream os, String encoding) throws IOException, IllegalArgumentException, IllegalStateException;

	public void setOutputWriter(Writer w) throws IOException, IllegalArgumentException, IllegalStateException;

	public void setFeatureFlag(String name, Boolean active) throws IOException, IllegalArgumentException, IllegalStateException;

	public void startDocument() throws IOException, IllegalArgumentException, IllegalStateException;

	public void setPrefix(String prefix, String namespace) throws IOException, IllegalArgumentException, IllegalStateException;

	public String lookupPrefix(String namespace, boolean generatePrefix) throws IllegalArgumentException;

	public int getDepth();

	public String getNamespace();

	public String getCurrentName();

	public MarkupWriter startTag(String namespace, String name) throws IOException, IllegalArgumentException, IllegalStateException;

	public MarkupWriter attribute(String namespace, String attribute, String value) throws IOException, IllegalArgumentException, IllegalStateException;

	public MarkupWriter attributeValue(String name, String value) throws IOException, IllegalArgumentException, IllegalStateException;

	public MarkupWriter text(String text) throws IOException, IllegalArgumentException, IllegalStateException;

	public MarkupWriter textChars(char[] buffer, int start, int length) throws IOException, IllegalArgumentException, IllegalStateException;

	public void docType(String text) throws IOException, IllegalArgumentException, IllegalStateException;

	public void endTag(String namespace) throws IOException, IllegalArgumentException, IllegalStateException;

	public void entityRef(String name) throws IOException, IllegalArgumentException, IllegalStateException;

	public void comment(String text) throws IOException, IllegalArgumentException, IllegalStateException;

	public void processingInstruction(String text) throws IOException, IllegalArgumentException, IllegalStateException;

	public void cdsect(String text) throws IOException, IllegalArgumentException, IllegalStateException;

	public void flush() throws IOException;
}
