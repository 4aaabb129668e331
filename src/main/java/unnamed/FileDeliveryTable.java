/*
 * Parses a file delivery table from raw XML bytes, using a kXML pull parser, into an expiry time
 * and a list of FileInfo records. Each File start tag creates a record, appends it to files and
 * makes it the current fileInfo, so after parsing fileInfo holds the last File seen. The Expires
 * attribute of an FDT-Instance tag sets expireTime. Any exception stops parsing and is logged, and
 * the table filled so far is still returned. toString reports only the expiry time and that
 * current fileInfo.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileDeliveryTable
{
	/**
	 * Zero when no FDT-Instance Expires attribute was read.
	 */
	public long expireTime;
	
	// The file Info
	public FileInfo fileInfo;
	/**
	 * Holds FileInfo records in document order, one per File tag.
	 */
	public Vector files = new Vector();
	
	public static FileDeliveryTable parse(byte[] data)
	{
		FileDeliveryTable aTable = new FileDeliveryTable();
		
		try
		{
			// Set character reader
			ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
			// The reader uses the platform default character encoding.
			InputStreamReader reader = new InputStreamReader(byteInput);
			
            // Initialize the XML reader.
            XmlPullParser parser = new KXmlParser();
            parser.setInput(reader);
            
            // Set initial info
            aTable.expireTime = 0;
            // Placeholder so that fileInfo and toString work even when the data contains no File
            // tag. It is not added to files.
            aTable.fileInfo = aTable.new FileInfo();
            
            // Setup the xml parsing
            int eventType;
            // Advances past the document start before the loop. The switch examines only events
            // reached by the later nextToken calls.
            parser.next();
            
            do
            {
            	// Retrieve the next token.
            	eventType = parser.nextToken();
            	String aTag = parser.getName();
            	
            	// Are we looking at the start of a tag?
                switch (eventType)
                {
                	// 2 is XmlPullParser.START_TAG. getName is only relied on here, where it is
                	// the tag name.
                	case 2: // start tag
                		if(aTag.equals("File"))
                		{
                			aTable.fileInfo = aTable.new FileInfo();
                			aTable.files.addElement(aTable.fileInfo);
                			String value0 = parser.getAttributeValue(null, "TOI");
                			
                			if(value0 != null)
                			{
                				// Each attribute is parsed only when present, so missing ones
                				// leave the defaults 0 or null. A non-numeric value throws
                				// NumberFormatException, which the final catch logs. For example,
                				// TOI="x" on the third File keeps the first two records, plus a
                				// third record whose fields are all still defaults.
                				aTable.fileInfo.toi = Integer.parseInt(value0);
                			}
                			
                			String value1 = parser.getAttributeValue(null, "Content-Length");
                			
                			if(value1 != null)
                			{
                				aTable.fileInfo.contentLength = Long.parseLong(value1);
                			}
                			
                			String value2 = parser.getAttributeValue(null, "Transfer-Length");
                			
                			if(value2 != null)
                			{
                				aTable.fileInfo.transferLength = Long.parseLong(value2);
                			}
                			
                			// Stored as given, and null when the attribute is absent.
                			aTable.fileInfo.contentType = parser.getAttributeValue(null, "Content-Type");
                			
                			String value3 = parser.getAttributeValue(null, "FEC-OTI-FEC-Encoding-ID");
                			
                			if(value3 != null)
                			{
                				aTable.fileInfo.encodingId = Integer.parseInt(value3);
                			}
                			
                			String value4 = parser.getAttributeValue(null, "FEC-OTI-FEC-Instance-ID");
                			
                			if(value4 != null)
                			{
                				aTable.fileInfo.instanceId = Integer.parseInt(value4);
                			}
                			
                			String value5 = parser.getAttributeValue(null, "FEC-OTI-Maximum-Source-Block-Length");
                			
                			if(value5 != null)
                			{
                				aTable.fileInfo.maxSourceBlockLength = Integer.parseInt(value5);
                			}
                			
                			String value6 = parser.getAttributeValue(null, "FEC-OTI-Encoding-Symbol-Length");
                			
                			if(value6 != null)
                			{
                				aTable.fileInfo.encodingSymbolLength = Integer.parseInt(value6);
                			}
                			
                			String value7 = parser.getAttributeValue(null, "FEC-OTI-Max-Number-of-Encoding-Symbols");
                			
                			if(value7 != null)
                			{
                				aTable.fileInfo.maxEncodingSymbols = Integer.parseInt(value7);
                			}		
                		}
                		else if(aTag.equals("FDT-Instance"))
                		{
	                		String value0 = parser.getAttributeValue(null, "Expires");
	            			
	            			if(value0 != null)
	            			{
	            				aTable.expireTime = Long.parseLong(value0);
	            			}
                		}
                	break;
                }
                
                // End of document
                if(eventType == 1)
                {
                	break;
                }
            }
            while(true);
		}
		catch (XmlPullParserException e)
		{
			Log.logException(FileDeliveryTable.class, e);
	    }
		catch(IOException e)
		{
			Log.logException(FileDeliveryTable.class, e);
		}catch(Exception e)
		{
			// Also catches runtime errors such as number-format failures, so the method never
			// throws and always returns aTable.
			Log.logException(FileDeliveryTable.class, e);
		}
		
		return aTable;
	}
	
	/**
	 * Describes only fileInfo, the last File parsed or the empty placeholder, and not the other
	 * entries in files.
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("FDT: ");
		buffer.append("\n\tExpire Time: " + expireTime);
		buffer.append("\n\tfile: ");
		buffer.append("\n\t\tTOI: " + fileInfo.toi);
		buffer.append("\n\t\tContent Location: " + fileInfo.contentLocation);
		buffer.append("\n\t\tTransfer Length: " + fileInfo.transferLength);
		buffer.append("\n\t\tContent Length: " + fileInfo.contentLength);
		buffer.append("\n\t\tContent Type: " + fileInfo.contentType);
		buffer.append("\n\t\tContent Encoding: " + fileInfo.encodingId);
		buffer.append("\n\t\tInstance Id: " + fileInfo.instanceId);
		buffer.append("\n\t\tMax Number Of Source Block Length: " + fileInfo.maxSourceBlockLength);
		buffer.append("\n\t\tEncoding Symbol Length: " + fileInfo.encodingSymbolLength);
		buffer.append("\n\t\tMax Number Of Encoding Symbols: " + fileInfo.maxEncodingSymbols);
		
		return buffer.toString();
	}
	
	/**
	 * An inner class, so instances are created through an enclosing table (aTable.new FileInfo()).
	 */
	public class FileInfo
	{
		// Transfer Object Identifier
		public long toi;
	
		public String contentLocation;
	
		public long transferLength;
		
		public long contentLength;
		
		public String contentType;
		
		public int encodingId;
		
		public int instanceId;
		
		public long maxSourceBlockLength;
		
		public int encodingSymbolLength;
		
		public int maxEncodingSymbols;
	}
}
