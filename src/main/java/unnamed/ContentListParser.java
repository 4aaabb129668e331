/*
 * Reads a content-list XML response with a pull parser and merges it into the application's
 * existing root folder tree: menu elements become folders and content elements become channels.
 * Nodes whose id is already in the tree are updated in place and moved if their enclosing menu has
 * changed. A stack of folders tracks the current menu nesting, and a parallel stack of names lets
 * the end tag of a nameless menu, which pushes no folder, skip the pop. Feedback elements collect
 * into one ValueInfo that is attached to the enclosing menu or content on its end tag. Other
 * elements update settings, start a FLUTE session, hand off to an EPG importer, record server
 * errors or trigger a client update check. After the document, titleless channels are pruned and
 * the home screen is relaid out.
 */
package unnamed;

import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import se.melterel.tvclient.RichMediaMIDlet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContentListParser extends Protocol {

	// Builds the menu/channel tree from the content list response
	@Override
	public void parse(XmlPullParser parser) throws AbortException {
		try {
			// The first event is read with next(), while the loop advances with nextToken(), which
			// also reports comments and whitespace; those events fall through to the default case.
			int eventType = parser.next();
			// Holds feedback from a chatFeedback element and its http, sms and display children;
			// it is null until a chatFeedback start tag, so those children are ignored anywhere
			// else, and it is reset on every menu or content end tag.
			ValueInfo extra = null;
			ServerSettings settings = ServiceRegistry.getInstance().getAppState().getSettings();
			Channel channel = null;
			Folderish node = null;
			// The top of this stack is the folder that new menus and contents attach to; seeding
			// it with the root lets top-level elements attach there.
			Stack folders = new Stack();
			Folder root = ServiceRegistry.getInstance().getAppState().getEcdsRoot();
			Folder parentFolder = root; 
			folders.push(parentFolder);
			// Gets one entry per open menu element, including nameless ones pushed as "", so the
			// matching end tag can tell whether that menu pushed a folder.
			Stack folderNames = new Stack();
			String folderName = "<root>";
			folderNames.push(folderName);
			do {
				String name = parser.getName();
				switch (eventType) {
				case 2: // start tag
					if ("startContent".equals(name)) {
						String uid = parser.getAttributeValue(null, "id");
						Log.log(536870916L, "Parsed id@UID: " + uid);
						// A missing or non-numeric id makes parseInt throw NumberFormatException,
						// which neither catch block below handles.
						settings.setChannelId(Integer.parseInt(uid));
					} else if ("UID".equals(name)) {
						String uid = parser.getAttributeValue(null, "value");
						if (uid != null) {
							Log.log(536870916L, "Parsed value@UID: " + uid);
							ServiceRegistry.getInstance().getAppState().getSettings().setUid(uid);
						}
					} else if ("content".equals(name)) {
						int id = Integer.parseInt(parser.getAttributeValue(null, "id"));
						
						// check if node exists
						if(root.containsId(id)){
							node = root.findById(id);
							channel = (Channel) node;
							Log.log(536870916L, "Updating existing content: " + channel.toString());
							
							// if folder updated, check if folder is changed
							Folderish parent = (Folderish)folders.peek();
							if(channel.getFolder() != parent) {
								channel.getFolder().removeChild(channel);
								channel.setFolder((Folder)parent);
								Log.log(536870916L, "Moved existing content to new menu/folder: " + channel.toString());
							}
						} else {
							// The new channel records its parent here; it is added to that
							// folder's child list after its attributes are set below.
							channel = new Channel(id, (Folder) folders.peek());
							Log.log(536870916L, "Created channel: " + channel.toString());
						}
						
						//name to path
						String value = parser.getAttributeValue(null, "name");
						// Each attribute is applied only when present, so an update that omits it
						// keeps an existing node's earlier value.
						if (value != null) {
							channel.setTitle(value);
						}
						
						//url to name
						value = parser.getAttributeValue(null, "url");
						if (value != null) {
							channel.setUrl(value);
						}
						
						//icon to description
						value = parser.getAttributeValue(null, "icon");
						if (value != null) {
							channel.setIconUrl(value);
						}
						
						//information
						value = parser.getAttributeValue(null, "information");
						if (value != null) {
							channel.setDescription(value);
						}
						
						//informationUrl
						value = parser.getAttributeValue(null, "informationUrl");
						if (value != null) {
							channel.setInfoUrl(value);
							try {
								// The order index is the text after the last '/'; for "info/12" it
								// is "12", giving index 12. With no '/', lastIndexOf returns -1
								// and the whole value is parsed; a non-numeric tail such as
								// "info/about" throws and the index becomes 0.
								int index = Integer.parseInt(value.substring(value.lastIndexOf('/') + 1));
								channel.setIndex(index);
							} catch (Exception e) {
								Log.log(536870916L, "No valid order specified in informationUrl for channel " + id);
								channel.setIndex(0);
							}
						} else { // fall back to informationUri
							// Read only when informationUrl is absent, using the same index rule.
							value = parser.getAttributeValue(null, "informationUri");
							if (value != null) {
								channel.setInfoUrl(value);
								try {
									int index = Integer.parseInt(value.substring(value.lastIndexOf('/') + 1));
									channel.setIndex(index);
								} catch (Exception e) {
									Log.log(536870916L, "No valid order specified in informationUri for channel " + id);
									channel.setIndex(0);
								}
							}
						}
						Log.log(536870916L, "Updating content: " + channel.toString());
						// Attaching after the move check puts the channel under the menu it is now
						// nested in.
						channel.getFolder().addChild(channel);
					} else if(name.equals("menu")) {
						int id = Integer.parseInt(parser.getAttributeValue(null, "id"));
						folderName = parser.getAttributeValue(null, "name");
						// A nameless menu creates no folder: its contents attach to the enclosing
						// folder, the "" entry tells the end tag not to pop, and the break leaves
						// the switch before any folder work. The id is still parsed first, so a
						// missing id throws even here.
						if(folderName == null || folderName.length() <= 0) {
							parentFolder = (Folder) folders.peek();
							Log.log(536870916L, "No menu name - adding to parent menu: " + parentFolder.toString());
							folderNames.push("");
							break;
						}
						
						// check if node exists
						if(root.containsId(id)){
							node = root.findById(id);
							parentFolder = (Folder) node;
							Log.log(536870916L, "Updating existing menu: " + parentFolder.toString());
							
							// if folder updated, check if folder is changed
							Folderish parent = (Folderish)folders.peek();
							if(parentFolder.getFolder() != parent) {
								parentFolder.getFolder().removeChild(parentFolder);
								parentFolder.setFolder((Folder)parent);
								Log.log(536870916L, "Moved existing content to new menu/folder: " + parentFolder.toString());
							}
						} else {
							parentFolder = new Folder(id, (Folder) folders.peek());
							Log.log(536870916L, "Created menu: " + parentFolder.toString());
						}
						
						//url to name
						String value = parser.getAttributeValue(null, "url");
						if (value != null) {
							parentFolder.setUrl(value);
						}
						
						//name to path
						if (folderName != null) {
							parentFolder.setTitle(folderName);
						}
						
						//icon to description
						value = parser.getAttributeValue(null, "icon");
						if (value != null) {
							parentFolder.setIconUrl(value);
						}
						
						//information
						value = parser.getAttributeValue(null, "information");
						if (value != null) {
							parentFolder.setDescription(value);
						}
						
						//informationUrl
						value = parser.getAttributeValue(null, "informationUrl");
						if (value != null) {
							parentFolder.setInfoUrl(value);
						} else { // fall back to informationUri
							value = parser.getAttributeValue(null, "informationUri");
							if (value != null) {
								parentFolder.setInfoUrl(value);
							}
						}
						Log.log(536870916L, "Updating folder: " + parentFolder.toString());
						((Folder)folders.peek()).addChild(parentFolder);
						// Pushed after it is attached, so nested elements go into this folder
						// until its end tag pops it.
						folders.push(parentFolder);
						folderNames.push(folderName);
						Log.log(536870916L, "Descending into menu " + parentFolder.toString());
					} else if ("flute".equals(name)) {
						String host = parser.getAttributeValue(null, "udpServer");
						String interval = parser.getAttributeValue(null, "interval");
						String token = parser.getAttributeValue(null, "token");
						// A session is started only when all three attributes are present; a
						// non-numeric interval or a failing session start is logged and parsing
						// continues.
						if (host != null && interval != null && token != null) {
							try {
								FluteSession.createSession(host, Integer.parseInt(interval), token);
								Log.log(536870913L, "Starting flute interactivity on " + host);
							} catch (Exception e) {
								Log.logException(this, e);
							}
						}
					}
					// check ECDS version
					else if (name.equals("ECDSTV")) {
						String version = parser.getAttributeValue(null, "version");
						if (version != null) {
							Log.log(536870916L, "Parsed version@ECDSTV: " + version);
							if (version.equals("1.0")) {
								Log.log(268435460L, " Response from UNSUPPORTED ECDS version 3.0 FD 1.0");								
							} else if (version.equals("2.0")) {
								Log.log(536870916L, " Response from ECDS version 3.0 FD 2.0");
							} else if (version.equals("3.0")) {
								Log.log(536870916L, " Response from ECDS version 3.0 FD 3.0");
							} else {
								Log.log(67108868L, " Response from unsupported/unknown ECDS version " + version);								
							}
							// save ecds version to settings if not already set
							String currentVersion = settings.getVersion();
							// Only the first version seen is stored; later responses leave it
							// unchanged.
							if(currentVersion == null){
								settings.setVersion(version);
								Log.log(536870916L, " Saving ECDS version in db: " + version);							
							}
						}
					}
					// feedback elements
					else if (name.equals("chatFeedback")) { // chat
						// Starts a fresh collection, discarding any earlier one not yet claimed by
						// an end tag.
						extra = new ValueInfo();
					} else if (name.equals("http") || name.equals("httpFeedback")) { // http
						if (extra != null) {
							HttpFeedback feedback = new HttpFeedback();
							feedback.setServerUrl(parser.getAttributeValue(null, "serverUrl"));
							extra.addFeedback(feedback);
						}
					} else if (name.equals("sms") || name.equals("smsFeedback")) { // sms
						if (extra != null) {
							SmsFeedback feedback = new SmsFeedback();
							feedback.setSmsCenter(parser.getAttributeValue(null, "smsCenter"));
							feedback.setPrefix(parser.getAttributeValue(null, "prefix"));
							feedback.setNumber(parser.getAttributeValue(null, "number"));
							extra.addFeedback(feedback);
						}
					} else if (name.equals("display")) { // display information
						if (extra != null) {
							extra.setInformation(parser.getAttributeValue(null, "information"));
						}
					} else if (name.equals("EPG")) { // parse EPG
						EpgImporter importer = new EpgImporter();
						// The importer reads events from the same parser, and this loop then
						// continues from the token after wherever it stopped.
						importer.parse(parser);
					} else if (name.equals("error") || name.equals("response")) {
						// parse error code and error info
						String errorCode = parser.getAttributeValue(null, "statusCode");
						String errorDescription = parser.getAttributeValue(null, "information");
						
						Log.log(268435460L, "Error/Response tag encountered " + errorCode + " " + errorDescription);
					
						// Any status other than "200", including a missing statusCode (null),
						// takes the error path.
						if (!"200".equals(errorCode)) {
							ErrorInfo info = new ErrorInfo();
							if (errorCode != null && !"".equals(errorCode)) {
								info.setCode(errorCode);
							}
							if (errorDescription != null && !"".equals(errorDescription)) {
								info.setDescription(errorDescription);
							}
							ServiceRegistry.getInstance().getAppState().setError(info);

							// A 405 clears the whole tree; any other error code shows the
							// favorites screen and loads the bundled error document. The switching
							// flag is reset in both cases.
							if ("405".equals(errorCode)) {
								ServiceRegistry.getInstance().getAppState().getEcdsRoot().clear();
							} else {
								ServiceRegistry.getInstance().getMainController().getFavoritesScreen().show();
								ServiceRegistry.getInstance().getHttpLoader().fetchDocument("res://error_switch_channel.xml");
							}
							ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().setSwitching(false);
						}
					}else if (name.equalsIgnoreCase("clientInformation")) {
						String url = parser.getAttributeValue(null, "clientDownloadUrl");
						String version = parser.getAttributeValue(null, "latestClientVersion");
						// Only a strictly newer version stores the version and download URL
						// statically and re-fetches the login URL asynchronously.
						boolean newer = isNewerVersion(version);
						if(newer){
							RichMediaMIDlet.serverClientVersion = version;
							RichMediaMIDlet.downloadClientUrl = url;
							String mainUrl = ServiceRegistry.getInstance().getAppState().getSettings().getLoginUrl();
							ServiceRegistry.getInstance().getHttpLoader().fetchDocumentAsync(mainUrl);
						}
					}else if (name.equals("startContent")) {
						Log.log(536870916L, "Ignoring expected tag: " + name);
					} else if (name.equals("command")) {
						Log.log(536870916L, "Ignoring expected tag: " + name);
					} else if (name.equals("keyNum")) {
						Log.log(536870916L, "Ignoring expected tag: " + name);
					} else {
						// Unknown elements are only logged; their children are still visited by
						// the loop.
						Log.log(268435460L, "Ignoring not expected tag: " + name);
					}
					break;
				case 3: // end tag
					if(name.equals("menu")) {
						// For a nameless menu the top of the stack is the enclosing folder, so the
						// collected feedback lands there. The profile reference, when present, is
						// applied after the feedback.
						node = (Folderish) folders.peek();
						if(node != null){
							if(node instanceof Folder){
								((Folder)node).setAttributes(extra);
								ValueInfo execInfo = ServiceRegistry.getInstance().getAppState().getSettings().getProfileRef();
								if(execInfo != null){
									((Folder)node).setAttributes(execInfo);
								}
							} else {
								Log.log(67108864L, "node is not Folder but: " + node.getClass().getName());
							}
						}
						extra = null;
						// "" marks a menu that pushed no folder, so nothing is popped; folderNames
						// is popped either way to keep the two stacks aligned.
						folderName = (String) folderNames.peek();
						if(folderName == null || folderName.length() <= 0){
							Log.log(536870916L, "Not ascending up the menu tree - folder had no name");
						} else {
							folders.pop();
							Log.log(536870916L, "Ascending upto menu " + ((Folder)folders.peek()).toString());
						}
						folderNames.pop();
					} else if ("content".equals(name)) {
						// Gives the finished channel the collected feedback, then the profile
						// reference when present, and clears the channel so a later end tag cannot
						// reapply values to it.
						if (channel != null) {
							node = channel;
							if(node != null){
								if(node instanceof Channel){
									((Channel)node).setExtra(extra);
									ValueInfo execInfo = ServiceRegistry.getInstance().getAppState().getSettings().getProfileRef();
									if(execInfo != null){
										((Channel)node).setExtra(execInfo);
									}
								} else {
									Log.log(67108864L, "node is not Channel but: " + node.getClass().getName());
								}
							}
							channel = null;
						}
						// Cleared even when no channel was open, so feedback never carries over to
						// the next element.
						extra = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.nextToken();
			} while (eventType != 1); // end of document
			// Fix menu/content list	
			Folder rootFolder = ServiceRegistry.getInstance().getAppState().getEcdsRoot();
			// Post-pass over the visible leaves of the root, run after the whole document is
			// merged.
			Vector leaves = rootFolder.getVisibleLeaves();
			for(int i=0; i<leaves.size(); ++i) {
				if(leaves.elementAt(i) instanceof Channel) {
					Channel ch = (Channel) leaves.elementAt(i);
					// The value from getDepth serves both as the favorites lookup key and as the
					// tree id looked up below; slotOf returns -1 when there is no favorite.
					int favId = ServiceRegistry.getInstance().getUserData().slotOf(ch.getDepth());
					if ( favId != -1){
						Folderish foldish =  (Folderish)rootFolder.findById(ch.getDepth());
						// A favorite whose node has an empty or null title is dropped from user
						// data, and its channel is removed from the root.
						if(foldish.getTitle()==null || "".equals(foldish.getTitle())) {
							ServiceRegistry.getInstance().getUserData().removeAt(favId);
							rootFolder.removeChild(ch);
						}
					}
					// Channels without a title are removed whether or not they are favorites.
					if(ch.getTitle() == null || "".equals(ch.getTitle())) {
						rootFolder.removeChild(ch);
					}
				}
			}
			// Relayout is skipped when no home screen has been created.
			if (ServiceRegistry.getInstance().getMainController().getHomeScreen() != null) {
				((Model) ServiceRegistry.getInstance().getMainController().getHomeScreen()).relayout();
			}
		} catch (XmlPullParserException e) {
			// On a parse failure the favorites screen is shown and the bundled connection-error
			// dialog is loaded from the classpath and aborted, then the exception is logged.
			ServiceRegistry.getInstance().getMainController().getFavoritesScreen().show();
			Protocol prot = readProtocol(getClass().getResourceAsStream("/userdialogs/error_internet_connect.xml"));
			prot.onAbort();
			Log.logException(this, e);
		} catch (IOException e) {
			// Same handling as for a parse failure.
			ServiceRegistry.getInstance().getMainController().getFavoritesScreen().show();
			Protocol prot = readProtocol(getClass().getResourceAsStream("/userdialogs/error_internet_connect.xml"));
			prot.onAbort();
			Log.logException(this, e);
		}
	}
	
	private boolean isNewerVersion(String clientVersion){
		int[] server = new int[4];
		int[] client = new int[4];
		Vector split = splitVersion(clientVersion);
		Vector applicationSplit = splitVersion(RichMediaMIDlet.clientVersion);
		if(split.size() != 4) return false;
		for( int i=0; i < 4; i++){
			server[i] = Integer.parseInt((String)split.elementAt(i));
			client[i] = Integer.parseInt((String)applicationSplit.elementAt(i));
		}
		//Checking the fourth part first, it must match
		if(server[3] != client[3]) return false;
		//Checking major
		if(server[0] < client[0]) return false;
		else if(server[0] > client[0]) return true;
		//Checking minor
		if(server[1] < client[1]) return false;
		else if(server[1] > client[1]) return true;
		//Checking build
		if(server[2] < client[2]) return false;
		else if(server[2] > client[2]) return true;
		
		return false;
	}
	
	private Vector splitVersion(String version){
	    Vector parts = new Vector();
		int from = 0;
		int to = 0;
		while( (to = version.indexOf('.', from)) != -1 ){		
			parts.addElement(version.substring(from, to));
			from = to + 1;
		}
		parts.addElement(version.substring(from));
		return parts;
	}

}
