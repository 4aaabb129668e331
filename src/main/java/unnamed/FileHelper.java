/*
 * Opens device files through the MIDP file connection API, turning a relative path into a file URL
 * under the location DeviceSettings maps it to.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class FileHelper {

	public static final String FILE_PREFIX = "file:///";
	public static final String SEPARATOR = "/";
	public static final char SEPARATOR_CHAR = '/';

	private FileHelper() {}

	/**
	 * Synchronized across callers; it throws IOException when the file is absent instead of
	 * returning a stream.
	 */
	public static synchronized InputStream openInputStream(String f) throws IOException {
		FileConnection fc = openConnection(f);
		if(!fc.exists())
			throw new IOException("File does not exists");
		return fc.openInputStream();
	}

	/**
	 * f must be non-empty because its first character is read. A slash is prepended when missing,
	 * so "a/b" and "/a/b" map alike, and the connection opens read-write.
	 */
	public static FileConnection openConnection(String f) throws IOException {
		// Just making sure that f always begin with slash
		if(f.charAt(0) != SEPARATOR_CHAR)
			f = SEPARATOR + f;

		String fileLocation = DeviceSettings.otherPath(f);

		System.out.println("Opening file: " + FILE_PREFIX + fileLocation);
		return (FileConnection) Connector.open(FILE_PREFIX + fileLocation, Connector.READ_WRITE);
	}

}
