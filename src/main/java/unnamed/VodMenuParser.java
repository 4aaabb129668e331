package unnamed;

import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VodMenuParser extends Protocol {
	
	public void parse(XmlPullParser parser) {
		try {
			int currentState = STATE_NONE;
			boolean end = false;
			int eventType;
			
			eventType = parser.getEventType();
			String tagName;
			Stack folderStack = new Stack();
			Folder rootFolder = ServiceRegistry.getInstance().getAppState().getVodRoot();
			folderStack.push(rootFolder);
			
			do {
				switch (eventType) {
				case 2: { // start tag
					tagName = parser.getName();
					if ("vod_info".equals(tagName)) {
						currentState = STATE_VOD_INFO;
					} else if ("error".equals(tagName)) {
						String code = parser.getAttributeValue(null, "code");
						String description = parser.getAttributeValue(null, "description");
						ErrorInfo eInfo = new ErrorInfo();
						if (code != null && !"".equals(code)) {
							eInfo.setCode(code);
						}
						if (description != null && !"".equals(description)) {
							eInfo.setDescription(description);
						}
						ServiceRegistry.getInstance().getAppState().setError(eInfo);
						ServiceRegistry.getInstance().getHttpLoader().fetchDocument("res://error_as.xml");
						currentState = STATE_ERROR;
					} else if ("vod_content".equals(tagName)) {
						currentState = STATE_CONTENT;
						int id = Integer.parseInt(parser.getAttributeValue(null, "vod_content_id"));
						Video content = null;
						if (ServiceRegistry.getInstance().getAppState().getVodRoot().containsId(id)) {
							content = (Video)rootFolder.findById(id);
							if (content.getFolder() != folderStack.peek()) {
								content.getFolder().removeChild(content);
								content.setFolder((Folder)folderStack.peek());
								Log.log(536870920L, "Moved existing content to new folder: " + content.toString());
							}
						} else {
							content = new Video(id, (Folder)folderStack.peek());
							Log.log(536870920L, "Created video: " + content.toString());
						}
						String channelId = parser.getAttributeValue(null, "channelId");
						String stream = parser.getAttributeValue(null, "stream");
						String url = parser.getAttributeValue(null, "url");
						String length = parser.getAttributeValue(null, "length");
						String name = parser.getAttributeValue(null, "name");
						String description = parser.getAttributeValue(null, "description");
						String icon = parser.getAttributeValue(null, "icon");
						if (channelId != null && !"".equals(channelId)) {
							content.setEcdsId(Integer.parseInt(channelId));
						}
						if (stream != null) {
							content.setUrl(stream);
						}
						if (url != null) {
							content.setStreamInfoUrl(url);
						}
						if (length != null) {
							content.setLength(Integer.parseInt(length));
						}
						if (name != null) {
							content.setTitle(name);
						}
						if (description != null) {
							content.setDescription(description);
						}
						if (icon != null) {
							content.setIconUrl(icon);
						}
						Log.log(536870920L, "Updating content: " + content.toString());
						content.getFolder().addChild(content);
					} else if ("vod_folder".equals(tagName)) {
						currentState = STATE_FOLDER;
						int id = Integer.parseInt(parser.getAttributeValue(null, "id"));
						Folder menu = null;
						if (rootFolder.containsId(id)) {
							menu = (Folder)rootFolder.findById(id);
							Log.log(536870920L, "Updating existing folder: " + menu.toString());
							if (menu.getFolder() != folderStack.peek()) {
								menu.getFolder().removeChild(menu);
								menu.setFolder((Folder)folderStack.peek());
								Log.log(536870920L, "Moved existing folder to new folder: " + menu.toString());
							}
						} else {
							menu = new Folder(id, (Folder)folderStack.peek());
							Log.log(536870920L, "Created folder: " + menu.toString());
						}
						String name = parser.getAttributeValue(null, "name");
						String description = parser.getAttributeValue(null, "description");
						String icon = parser.getAttributeValue(null, "icon");
						String url = parser.getAttributeValue(null, "url");
						if (name != null) {
							menu.setTitle(name);
						}
						if (description != null) {
							menu.setDescription(description);
						}
						if (icon != null) {
							menu.setIconUrl(icon);
						}
						if (url != null) {
							menu.setStreamUrl(url);
						}
						Log.log(536870920L, "Updating folder: " + menu.toString());
						((Folder)folderStack.peek()).addChild(menu);
						folderStack.push(menu);
						Log.log(536870920L, "Descending into menu " + menu.toString());
					} else {
						currentState = STATE_NONE;
					}
					break;
				}
				case 3: { // end tag
					tagName = parser.getName();
					if (tagName.equals("vod_info")) {
						end = true;
					} else if (tagName.equals("vod_folder")) {
						folderStack.pop();
						Log.log(536870920L, "Ascending upto folder " + ((Folder)folderStack.peek()).toString());
					}
					currentState = STATE_NONE;
					break;
				}
				case 4: {
					switch (currentState) {
					default: {
						break;
					}
					}
					break;
				}
				default:
					break;
				}
				
				eventType = parser.nextToken();
				
			} while (eventType != 1 && !end);
		} catch (XmlPullParserException e) {
			Log.logException(this, e);
		} catch (Exception e) {
			Log.logException(this, e);
		}
	}
	
	public static final int STATE_NONE = 0;
	public static final int STATE_VOD_INFO = 1;
	public static final int STATE_ERROR = 2;
	public static final int STATE_CONTENT = 3;
	public static final int STATE_FOLDER = 4;
	
}
