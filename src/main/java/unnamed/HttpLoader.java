package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;

/**
 * Loads documents and resources either over HTTP or from local res:// resources.
 * Guarded HTTP connections are counted, so that no more than the allowed
 * number of connections is open at the same time.
 */
public class HttpLoader {
	// ========================================
	// Constants
	// ========================================
	public static int MAX_CONNECTIONS = 1;
	public static final boolean USE_CONNECTION_LIMIT = true;
	
	private HttpConnection currentConnection = null; // currently active connection
	
	/**
	 * Counting guard shared by all instances. openConnection takes one slot, and each slot taken
	 * must be returned by exactly one releaseConnection. It is set from MAX_CONNECTIONS only at
	 * class load, so with 1 guarded downloads run one at a time.
	 */
	public static int availableConnections = MAX_CONNECTIONS; // Guard against too many connections
	public static Object connectionLock = new Object(); // Object to synchronize on
	
	public byte[] downloadBytes(String url){
		byte[] readFully = null;
		
		if (url == null || url.equals("")){
			return readFully;
		}
		
		int readByte = -1;
		if (url.startsWith("res://")){
			InputStream localResource = openLocalResource(null, url);
			
			if (localResource == null){
				return null;
			}
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				while ((readByte = localResource.read()) != -1){
					baos.write(readByte);
				}
				readFully = baos.toByteArray();
			} catch (IOException e) {
				Log.logException(this, e);
			}
		}else{
			HttpConnection c = null;
			DataInputStream resultStream = null;
			try{
				c = (HttpConnection)openConnection(url);
			
				resultStream = c.openDataInputStream();
				if (c.getResponseCode() == HttpConnection.HTTP_OK){
				
					// If the length is of suitable length, then we download the document into a single byte array
					if (((int)((ContentConnection)c).getLength()) > 0){
						readFully = new byte[(int)((ContentConnection)c).getLength()];
						resultStream.readFully(readFully);
					}else{
						// Else we download the CHUNKED stream... 
						Log.log(536870944L, "Chunked download");
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						while ((readByte = resultStream.read()) != -1){
							baos.write(readByte);
						}
						readFully = baos.toByteArray();
					}
					Log.log(536870944L, "Downloaded " + readFully.length + "b from: " + url);
				}
			}catch(Exception e){
				Log.logException(this, e);
			}catch(Error e){
				Log.log(67108864L, "Caught Error " + e.toString());
			}finally{
				try{
					// Close Streams and Connections
					if (resultStream != null){
						resultStream.close();
					}
					if (c != null){
						c.close();
						Log.log(536870944L, "Closed connection for " + url);
						c = null;
					}
				}catch(Exception e){
					Log.logException(this, e);
				}finally{
					// Ensure connection is closed and released.
					releaseConnection(url);
				}           
			}
		}
		return readFully;
	}
	
	/**
	 * Fetches and processes a document while the progress bar animation runs.
	 */
	public boolean downloadGuarded(String url){
		/** Start the progress bar animation */
		ServiceRegistry.getInstance().getInteractivityController().showDefaultLoading();
		/** Fetch the document */
		boolean fetchDocument = fetchDocument(url);
		/** Stop the progress bar animation */
		ServiceRegistry.getInstance().getInteractivityController().hideDefaultLoading();
		
		return fetchDocument;
	}
	
	/**
	 * Same work as downloadGuarded, but on a new thread, and the caller gets no result.
	 */
	public void startGuardedDownload(final String url){
		new Thread() {
			public void run() {
				try {
					/** Start the progress bar animation */
					ServiceRegistry.getInstance().getInteractivityController().showDefaultLoading();
					fetchDocument(url);
					/** Stop the progress bar animation */
					ServiceRegistry.getInstance().getInteractivityController().hideDefaultLoading();
			
				} catch (Exception e) {
					Log.logException(this, e);
				}
			}
		}.start();
	}
	
	/**
	 * Fetches and processes a document. Returns false when no document could be loaded.
	 */
	public boolean fetchDocument(String url){	
		boolean success = true; 
			
		if(url == null){
			return false; 
		}
		
		if (url.equals("")){
			return false;
		}
		
		if (url.startsWith("res://")){
			InputStream localResource = openLocalResource("/userdialogs", url);
			Protocol p = Protocol.readProtocol(localResource);
			p.onAbort();
		}else{
		
			HttpConnection c = null;
			InputStream is = null;
			
			// A loaded protocol
			Protocol loadedProtocol = null;
			
			try{
				ServerSettings ss = ServiceRegistry.getInstance().getAppState().getSettings();
				
				if ("2.0".equals(ss.getVersion()) == false && url.indexOf("UID") == -1){
				
					if (url.indexOf("?") != -1){
						url += ("&UID=" + ss.getUid());
					}else{
						url += ("?UID=" + ss.getUid());
					}
				
				}
			
				c = (HttpConnection)openConnection(url);
				is = c.openInputStream();
				if(c.getResponseCode() == HttpConnection.HTTP_OK){
					Log.log(536870944L, "Attempting to download " + ((ContentConnection)c).getLength() + "b from " + url);
					loadedProtocol = (Protocol)(Protocol.readProtocol(is));
				}else{
					Log.log(67108864L, "Received HTTP connection code " + c.getResponseCode() + " for: " + url);
				}
			}catch(Exception e){
				Log.logException(this, e);
				success = false;
			}catch(Error e){
				Log.log(67108864L, "Caught Error " + e.toString());
				success = false;
				
			}finally{
				try{
					if (is != null){
						is.close();
					}
					if (c != null){
						c.close();
						Log.log(536870944L, "Closed connection for " + url);
						c = null;
					}
				}catch(Exception e){
					Log.logException(this, e);
					success = false;
				}finally{
					// Ensure the connection is closed and released
					releaseConnection(url);
					// The callback runs only after the slot is released, so a download it starts
					// can take the freed slot. No parsed protocol, as after a non-200 response,
					// means failure.
					if (loadedProtocol != null){
						loadedProtocol.onAbort();
					}else{
						success = false;
					}
				}           
			}
		}
		
		return success;
	}
	
	/**
	 * Fetches and processes a stream in its own thread.
	 * @param url
	 * @param protocol
	 */
	public void fetchStreamAsync(final String url, final Protocol protocol){
		new Thread(){
			public void run(){
				try{
					fetchStream(url, protocol);
				}catch(Exception e){
					Log.logException(this, e);
				}
			}
		}.start();
	}
	
	/**
	 * Fetches a document without connection limit checking and hands the
	 * stream to the given protocol instance.
	 * @param url
	 * @param protocol
	 */
	public void fetchStream(String url, final Protocol protocol){
		// Unlike fetchDocument, there is no check for an existing UID and no connection slot is
		// taken, so this can run alongside guarded downloads.
		ServerSettings ss = null;
		
		ss = ServiceRegistry.getInstance().getAppState().getSettings();
		if ("2.0".equals(ss.getVersion()) == false){
		
			if (url.indexOf("?") != -1){
				url += ("&UID=" + ss.getUid());
			}else{
				url += ("?UID=" + ss.getUid());
			}
			
		}
		
		InputStream is = null;
		try{

			Log.log(536870944L, "Open http connection (no limit checking) against: " + url);
			
			// Kept in a field so cancel() can close it from another thread. No forced User-Agent
			// is set on this path.
			currentConnection = (HttpConnection)Connector.open(url);
			currentConnection.setRequestMethod(HttpConnection.GET);
			is = currentConnection.openInputStream();
			
			if(currentConnection.getResponseCode() == HttpConnection.HTTP_OK){
				Log.log(536870944L, "Attempting to download " + ((ContentConnection)currentConnection).getLength() + "b from: " + url);
				protocol.parseStream(is);
			}else{
				Log.log(67108864L, "Received HTTP connection code " + currentConnection.getResponseCode() + " for: " + url);
			}
			
		}catch(Exception e){
			Log.logException(this, e);
		}catch(Error e){
			Log.log(67108864L, "Caught Error " + e.toString());
		}finally{
			try{
				if (is != null){
					is.close();
				}

				if (currentConnection != null){
					currentConnection.close();
				}
			}catch(Exception e){
				Log.logException(this, e);
			}           
		}
	}
	
	/**
	 * Downloads and processes a document in its own thread.
	 * @param url
	 */
	public void fetchDocumentAsync(final String url){
		new Thread() {
			public void run() {
				try {
					fetchDocument(url);
				} catch (Exception e) {
					Log.logException(this, e);
				}
			}
		}.start();
	}
	
	/**
	 * Fetches a resource, or even just an xml document. And then Processes the document.
	 * @param url
	 */
	public boolean fetchResource(String url){
	
		boolean success = true;
		
		if (url != null && url.startsWith("res://")){
			String resourcePath = "";
			try{
				resourcePath = "/userdialogs/" + url.substring(6);
				InputStream resourceAsStream = getClass().getResourceAsStream(resourcePath);
				Log.log(536870944L, "Open connection to local resource: " + resourcePath);
				Protocol.readProtocol(resourceAsStream);
			}catch(Exception e){
				Log.log(67108864L, "Could not read local file: " + resourcePath);
			}
		}else{
			HttpConnection c = null;
			InputStream is = null;
			Protocol protocol = null;
			try{
				c = (HttpConnection)openConnection(url);
				is = c.openInputStream();
				if(c.getResponseCode() == HttpConnection.HTTP_OK){
					Log.log(536870944L, "Attempting to download " + ((ContentConnection)c).getLength() + "b.");
					protocol = (Protocol)(Protocol.readProtocol(is));
				}else{
					Log.log(67108864L, "Did not received HTTP OK on: " + url + " (bytes " + ((ContentConnection)c).getLength() + ")");
					// A non-200 response becomes an IOException so it gets the same error dialog
					// as a failed connection.
					throw new IOException("Not received HTTP OKEY");
				}
			}catch(IOException e){
				success = false;
				Log.logException(this, e);
				
				/**
				 * Reset the progress bar
				 */
				ServiceRegistry.getInstance().getInteractivityController().hideDefaultLoading();
				
				// IO and security failures show the bundled connection error dialog; other
				// exceptions are only logged.
				Protocol loadedProtocol = (Protocol)(Protocol.readProtocol(getClass().getResourceAsStream("/userdialogs/error_internet_connect.xml")));
				loadedProtocol.onAbort();
			} catch (SecurityException e) {
				success = false;
	
				/**
				 * Reset the progress bar
				 */
				ServiceRegistry.getInstance().getInteractivityController().hideDefaultLoading();
				
				/**
				 * Yield an error
				 */
				Log.logException(this, e);
				Protocol loadedProtocol = (Protocol)(Protocol.readProtocol(getClass().getResourceAsStream("/userdialogs/error_internet_connect.xml")));
				loadedProtocol.onAbort();
			}catch(Exception e){
				success = false;
				Log.logException(this, e);
			}finally{
				try{
					if (is != null){
						is.close();
					}
					if (c != null){
						c.close();
						Log.log(536870944L, "Closed connection for " + url);
						c = null;
					}
				}catch(Exception e){
					Log.logException(this, e);
				}finally{
					// Ensure the connection is closed and released
					releaseConnection(url);
					
					/**
					 * Callback to the loaded protocol
					 */
					if (protocol != null){
						protocol.onAbort();
					}
				}           
			}
		}
		
		return success;
		
	}
	
	private HttpConnection openConnection(String url) throws IOException{
		// Takes a slot before opening and blocks while none is free. The caller must release it in
		// a finally, even if opening then fails.
		acquireConnection(url);
		String forceUA = ServiceRegistry.getInstance().getAppState().getSettings().getForceUserAgent();
		Log.log(536870944L, "Open http connection against: " + url + ((forceUA == null ? ("") : (" using forced UA: " + forceUA))));
		HttpConnection opened = (HttpConnection)Connector.open(url);
		opened.setRequestMethod(HttpConnection.GET);
		if (forceUA != null){
			opened.setRequestProperty("User-Agent", forceUA);
		}
		return opened;
	}
	
	private InputStream openLocalResource(String basePath, String resourcePath){
		// Open a local resource of type res://resources/dialog1.xml
		String resUrl = basePath;
		if (resUrl == null){
			resUrl = "";
		}
		resUrl += "/" + resourcePath.substring(6);
		InputStream is = getClass().getResourceAsStream(resUrl);
		Log.log(536870944L, "Open input stream to local resource: " + resUrl);
		return is;
	}
	
	private static void releaseConnection(String forUrl) {
		synchronized (connectionLock) {
			// There is no upper bound, so a release without a matching acquire lifts the count
			// above MAX_CONNECTIONS. notify wakes one waiter, matching the one slot freed.
			availableConnections++;
			Log.log(32L, "Released connection: "
					+ availableConnections + " for " + forUrl);
			connectionLock.notify();
		}
	}
	
	private static void acquireConnection(String forUrl) {
		synchronized (connectionLock) {
			// The loop rechecks after every wakeup. An interrupt is only logged and the wait goes
			// on.
			while (getAvailableConnections() <= 0) {
				try {
					connectionLock.wait();
				} catch (InterruptedException e) {
					Log.log(536870912L, "Interrupted while waiting for HttpConnection lock.");
				}
			}
			Log.log(32L, "Grabbed connection: " + availableConnections + " for " + forUrl);
			availableConnections--;
		}
	}
	
	/**
	 * Locks the class object, not connectionLock; callers already hold connectionLock.
	 */
	private static synchronized int getAvailableConnections() {
		return availableConnections;
	}

	/**
	 * Cancels the running stream download by closing its connection.
	 */
	public void cancel() {
		// Read once into a local so the check and the close see the same connection. Only
		// fetchStream's connection is tracked; guarded downloads are not cancelled here.
		HttpConnection c = currentConnection;
		if (c != null) {
			try {
				c.close();
				Log.log(536870944L, "Cancelled connection");
			} catch (IOException e) {
				Log.logException(this, e);
			}
		}
	}

}
