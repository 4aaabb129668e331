package unnamed;

import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the VoD content tree and merges it into the VoD root folder.
 */
public class ContentTreeParser extends Protocol {

	public static final int STATE_IDLE = 0;

	public static final int STATE_VOD = STATE_IDLE + 1;

	public static final int STATE_ERROR = STATE_VOD + 1;

	public static final int STATE_CONTENT = STATE_ERROR + 1;

	public static final int STATE_FOLDER = STATE_CONTENT + 1;

	/**
	 * Merges into the existing VoD root rather than replacing it. The top of the stack is the
	 * folder new elements go into, and the root always stays at the bottom.
	 */
	public void parse(XmlPullParser parser) {

		int type;
		boolean quit = false;
		int state = STATE_IDLE;

		try {
			type = parser.next();
		  Stack folderstack = new Stack();
			Folder vodRoot = ServiceRegistry.getInstance().getAppState().getVodRoot();
			folderstack.push(vodRoot);

			do {
				switch (type) {

				case 2: // start tag

					String istr = parser.getName();

					if ("vod".equals(istr)) {
						state = STATE_VOD;
					}
					else if ("error".equals(istr)) {
						// Empty code or description attributes are left unset. The error is stored
						// before the local error document is loaded.
						String code =  parser.getAttributeValue(null, "code");
						String description =  parser.getAttributeValue(null, "description");
						ErrorInfo error = new ErrorInfo();
						if ((code != null) && (!"".equals(code)) )
							error.setCode(code);

						if ((description != null) && (!"".equals(description)) )
							error.setDescription(description);                        

						ServiceRegistry.getInstance().getAppState().setError(error);
						ServiceRegistry.getInstance().getHttpLoader().fetchDocument("res://error_as.xml");
						state = STATE_ERROR;
					}
					else if ("content".equals(istr)) {
						state = STATE_CONTENT;
						// Create a new video object with the current folder
						// from the top of the tree. Content does not have to 
						//be children to folders so we always add it to current 
						// folder
						int id = Integer.parseInt(parser.getAttributeValue(null,"id"));
						// A missing or non-numeric id throws here, which ends the parse early and
						// skips the final observer notification.
						Video v = null;
						// A known id reuses the existing object and only re-parents it, so
						// references held elsewhere stay valid.
						if (ServiceRegistry.getInstance().getAppState().getVodRoot().containsId(id)) {
							v = (Video) vodRoot.findById(id);
							if (v.getFolder() != folderstack.peek()) {
								v.getFolder().removeChild(v);
								v.setFolder((Folder) folderstack.peek());
								Log.log(536870920L,"Moved existing content to new folder: " + v.toString());
							}
						} else {
							 v = new Video(id, (Folder) folderstack.peek());
							 Log.log(536870920L,"Created video: " + v.toString());
						}

						String ecds = parser.getAttributeValue(null, "channelId");
						String content = parser.getAttributeValue(null,"stream");
						String url = parser.getAttributeValue(null,"url");
						String length = parser.getAttributeValue(null, "length");
						String path = parser.getAttributeValue(null, "name");
						String subtitle = parser.getAttributeValue(null, "description");
						String desc = parser.getAttributeValue(null, "icon");

						// An empty channelId keeps the current ECDS id. The other attributes are
						// applied only when present, so a reused video keeps its earlier values.
						if ((ecds != null) && (!"".equals(ecds))) {
							v.setEcdsId(Integer.parseInt(ecds));
						}
						if (content != null) {
							v.setUrl(content);
						}
						if (url != null) {
							v.setStreamInfoUrl(url);
						}
						if (length != null) {
							v.setLength(Integer.parseInt(length));
						}

						if (path != null) {
							v.setTitle(path);
						}
						if (subtitle != null) {
							v.setDescription(subtitle);
						}
						if (desc != null) {
							v.setIconUrl(desc);
						}

						Log.log(536870920L,"Updating content: " + v.toString());

						// Make sure video is added to it's folder (as folder may have been changed above)
						v.getFolder().addChild(v);

					}
					else if ("folder".equals(istr)) {
						state = STATE_FOLDER;
						int id = Integer.parseInt(parser.getAttributeValue(null,"id"));
						Folder f = null;
						// check existens of folder in repository
						if (vodRoot.containsId(id)) {
							f = (Folder) vodRoot.findById(id);
							Log.log(536870920L,"Updating existing folder: " + f.toString());
							
							// check parent of existing folder
							if (f.getFolder() != folderstack.peek()) {
								f.getFolder().removeChild(f);
								f.setFolder((Folder) folderstack.peek());
								Log.log(536870920L,"Moved existing folder to new folder: " + f.toString());
							}
							
						} else {
							// Create a new folder in the correct place in the tree
							f = new Folder(id, (Folder) folderstack.peek());
							Log.log(536870920L,"Created menu: " + f.toString());
						}

						String name = parser.getAttributeValue(null, "name");
						String subtitle = parser.getAttributeValue(null, "description");
						String desc = parser.getAttributeValue(null, "icon");
						String content = parser.getAttributeValue(null, "url");

						// update folder with attributes
						if (name != null) {
							f.setTitle(name);
						}
						if (subtitle != null) {
							f.setDescription(subtitle);
						}
						if (desc != null) {
							f.setIconUrl(desc);
						}
						if (content != null) {
							f.setStreamUrl(content);
						}

						Log.log(536870920L,"Updating folder: " + f.toString());

						// make sure to add folder to parent (as parent may have been changed above)
						((Folder)folderstack.peek()).addChild(f);
						// Later elements nest inside this folder until its end tag pops it off the
						// stack.
						folderstack.push(f);
						Log.log(536870920L,"Descending into menu " +  f.toString());

					}
					else {
						state = STATE_IDLE;
					}
					break;

				case 3: // end tag
					istr = parser.getName();

					if (istr.equals("vod")) {
						// Stops the loop at the end of the vod element even if the document
						// continues.
						quit = true;
					}
					else if (istr.equals("folder")) {
						// Pop and jump one level up in the tree
						folderstack.pop();
						Log.log(536870920L,"Ascending upto folder " + ((Folder)folderstack.peek()).toString());
					}

					state = STATE_IDLE;
					break;

				case 4: // text
					switch (state) {
					}
					break;
				}

				// nextToken also reports token types other than 2, 3 and 4, and the switch ignores
				// them.
				type = parser.nextToken();

			// 1 is the end of the document
			} while ((type != 1) && (!quit));
			// observers watch the root only: tell them the merged tree changed
			vodRoot.notifyObservers();

		}
		catch (XmlPullParserException parseException) {
			// After an exception, observers of the VoD root are not notified.
			Log.logException(this, parseException);
		}
		catch (Exception otherException) {
			Log.logException(this, otherException);
		}
	}
}
