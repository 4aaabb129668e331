/*
 * Builds a dialog widget tree from an XML pull stream of SVG-like markup wrapped in a userDialog
 * element. parse runs one loop over start tags, text and end tags, and keeps a state token, the
 * container that receives new widgets, and the current link. Shapes, text and images become
 * children of that container. Action tags become TagEvent listeners on an enclosing LinkElement,
 * or are queued for the root panel when no link encloses them. Links and soft keys become the
 * current parent for a while and restore the previous one at their end tag. After the loop, queued
 * actions go to the root, widgets are scaled, a scrollbar is chosen from the lowest text area, and
 * items outside the horizontal range are removed.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import se.melterel.tvclient.RichMediaMIDlet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * svgRoot and pendingEvents are instance fields that are created or filled only when empty or
 * absent, so a second parse call on the same instance builds into the same panel and adds to the
 * same event queue.
 */
public class SvgDialogParser extends Protocol {

	// Tags corresponding to the SVG subset of MTV
	// Token definitions

	public static final int NONE = 0;
	/**
	 * Action tokens: each start tag sets one state value, every end tag resets it to NONE, and
	 * only TEXT and TEXT_AREA change how character data is handled.
	 */
	public static final int REDIRECT = 2;
	public static final int CLOSE_DIALOG = 3;
	public static final int CLOSE_APP = 4;
	public static final int EVENT = 5;
	public static final int SMS = 6;
	public static final int CHANNEL = 7;
	public static final int VIDEO = 8;
	public static final int SET = 9;
	public static final int DB = 10;
	public static final int UPDATE = 11;

	/**
	 * Element tokens share the state variable with the action tokens above; the two groups use
	 * separate value ranges, so no element token equals an action token.
	 */
	public static final int SVG = 100;
	public static final int RECT = 101;
	public static final int TEXT = 102;
	public static final int LINK = 103;
	public static final int LINE = 104;
	public static final int SHAPE = 105;
	public static final int POLYLINE = 106;
	public static final int IMAGE = 107;
	public static final int TEXT_AREA = 108;
	public static final int LINK_PARAMETER = 109;
	public static final int BROWSE = 110;
	public static final int GROUP = 111;
	public static final int CONTAINER = 112;
	public static final int SVG_PRELOAD = 113;
	public static final int LEFT_SOFT_KEY = 114;
	public static final int RIGHT_SOFT_KEY = 115;

	// Object hosting an SVG tree
	private Container currentParent = null;
	/**
	 * Created by the userDialog or svg tag only when still null, and returned by getSvgRoot once
	 * parse has finished.
	 */
	private SeekPanel svgRoot = null;
	/**
	 * Action tags met outside any link are collected here and handed to svgRoot.setCommands after
	 * the loop ends.
	 */
	private Vector pendingEvents = new Vector();

	public SvgDialogParser() {
		super();
	}

	// Replaces a "$NAME" variable by its text; unknown names are returned
	// unchanged
	private String resolveVariable(String value) {

		// The description comes from the app state's current error; a null description falls back
		// to a fixed English text.
		if (value.equals("$ERROR_DESC")) {
			String descr = ServiceRegistry.getInstance().getAppState().getError()
					.getDescription();
			if (descr != null)
				value = descr;
			else
				value = "General/Unknown error";
		} else if (value.equals("$ERROR_CODE")) {
			// A null code gives plain "Error"; a code of "42" gives "Error 42".
			String code = ServiceRegistry.getInstance().getAppState().getError()
					.getCode();
			if (code != null)
				value = "Error " + code;
			else
				value = "Error";
		} else if (value.equals("$SWITCH_CHANNEL_ERROR")) {
			// Each remaining branch maps one fixed name either to a localized string, fetched from
			// the session by numeric key, or to a static version or download value on the MIDlet.
			value = ServiceRegistry.getInstance().getSession()
					.translate(600);
		} else if (value.equals("$CONNECT_ERROR")) {
			value = ServiceRegistry.getInstance().getSession()
					.translate(601);
		} else if (value.equals("$START_PLAYER_ERROR")) {
			value = ServiceRegistry.getInstance().getSession()
					.translate(602);
		} else if (value.equals("$OPTIONS_ABOUT")) {
			value = ServiceRegistry.getInstance().getSession()
					.translate(603);
		} else if (value.equals("$STRING_OPTIONS_EXIT")) {
			value = ServiceRegistry.getInstance().getSession()
					.translate(607);
		} else if (value.equals("$SVG_OK")) {
			value = ServiceRegistry.getInstance().getSession()
					.translate(604);
		} else if (value.equals("$SVG_DOWNLOAD")) {
			value = ServiceRegistry.getInstance().getSession()
					.translate(609);
		} else if (value.equals("$VERSION")) {
			value = RichMediaMIDlet.clientVersion;
		} else if (value.equals("$SERVER_CLIENT_VERSION")) {
			value = RichMediaMIDlet.serverClientVersion;
		} else if (value.equals("$DOWNLOAD_CLIENT_URL")) {
			value = RichMediaMIDlet.downloadClientUrl;
		} else if (value.equals("$STRING_SVG_LOADING")) {
			value = ServiceRegistry.getInstance().getSession()
					.translate(605);
		} else if (value.equals("$INFO_RESTART_TV")) {
			value = ServiceRegistry.getInstance().getSession()
					.translate(606);
		} else if (value.equals("$SVG_EXIT_HEADLINE")) {
			value = ServiceRegistry.getInstance().getSession()
					.translate(612);
		} else if (value.equals("$SVG_EXIT_BODY")) {
			value = ServiceRegistry.getInstance().getSession()
					.translate(613);
		} else if (value.equals("$SVG_YES")) {
			value = ServiceRegistry.getInstance().getSession()
					.translate(610);
		} else if (value.equals("$SVG_NO")) {
			value = ServiceRegistry.getInstance().getSession()
					.translate(611);
		} else if (value.equals("$SVG_ACCEPT")) {
			value = ServiceRegistry.getInstance().getSession()
					.translate(614);
		}
		else if (value.equals("$SVG_DONT_SHOW_AGAIN")) {
			value = ServiceRegistry.getInstance().getSession()
					.translate(615);
		}
		else if (value.equals("$SVG_TUTORIAL_BODY")) {
			value = ServiceRegistry.getInstance().getSession()
					.translate(616);
		}

		// Any name that matches no branch, including one that merely starts with $, comes back
		// unchanged, so callers can pass every $-prefixed value through here.
		return value;
	}

	/**
	 * Reads events from the parser's current position until END_DOCUMENT or the first userDialog
	 * end tag. Any exception, such as a NumberFormatException from a malformed opacity, is logged
	 * and ends the loop. The post-processing after the loop still runs on whatever was built up to
	 * that point.
	 */
	public void parse(XmlPullParser parser) {
		int userDialogDone = 0;
		// Tracks the lowest bottom edge of any textArea. No other element updates it, so text
		// areas alone drive the scrollbar decision after the loop.
		int maxY = 0;
		Rectangle bounds = null;
		// Set only by the svg tag; links and soft keys copy it as their starting bounds.
		Rectangle defaultBounds = null;
		int event;
		LinkElement currentLink = null;
		Param currentTextEntry = null;
		// Receives the character data that belongs to the most recent textArea.
		Param lastTextEntry = null;
		LineLabel label = null;
		ArcWidget arcWidget = null;
		int state = NONE;
		boolean first = true;
		RectSelectionPanel lasso = null;
		// Holds the state of a g group inside a button link. Rects, images and text labels created
		// while it is set register with it as listeners.
		StateHolder currentState = null;

		try {
			// Event codes follow XmlPullParser: 1 is END_DOCUMENT, 2 START_TAG, 3 END_TAG and 4
			// TEXT.
			event = parser.getEventType();
			while (true) {
				switch (event) {
				case 2: { // start tag

					String tagName = parser.getName();
					Log.log(8192L, "Start of tag: " + tagName);

					// The very first start tag must be userDialog or user_dialog. Anything else
					// returns at once and skips both the queue hand-off and the resizing at the
					// end of the method.
					if (first) {
						first = false;

						if (!"userDialog".equals(tagName)
								&& !"user_dialog".equals(tagName)) {
							return;
						}
					}

					if ("userDialog".equals(tagName)
							|| "user_dialog".equals(tagName)) {
						if (svgRoot == null) {
							svgRoot = new SeekPanel();
						}
						state = SVG_PRELOAD;
					} else if ("svg".equals(tagName)) {

						if (svgRoot == null) {
							svgRoot = new SeekPanel();
						}
						
						svgRoot.markDone();

						state = SVG;
						// The panel itself is placed in the fixed below-header area, while bounds
						// holds the coordinate space taken from viewBox; the two rectangles are
						// kept apart.
						defaultBounds = new Rectangle(Layout.BELOW_HEADER_RECT);
						bounds = null;
						String svgData = parser.getAttributeValue(null,
								"viewBox");
						String leftKeyText = parser.getAttributeValue(
								null, "leftKey");
						String rightKeyText = parser.getAttributeValue(
								null, "rightKey");
						svgRoot.setTitle(leftKeyText);
						svgRoot.setHint(rightKeyText);
						// The select handler is installed when leftKey is absent or non-empty; an
						// explicitly empty leftKey leaves no start marker.
						if ((leftKeyText == null)|| (!leftKeyText.equals(""))) {
							ClickHandler t = new ClickHandler() {
								private final SvgDialogParser owner;

								{
									this.owner = SvgDialogParser.this;
								}

								// Reads the root's selected item at activation time. Only a
								// LinkElement sends a clicked message; any other selection does
								// nothing.
								public void onActivate(Widget w) {
									Log.log(1L,
											"User pushed left softkey button (select).");
									Widget widget = SvgDialogParser.svgRootOf(
											owner).getSelectedItem();
									if (widget != null
											&& widget instanceof LinkElement) {
										LinkElement tmp = (LinkElement) widget;
										EventDispatcher.getInstance()
												.notifyListeners(
														new Message("clicked",
																tmp, null));
									}
								}
							};
							svgRoot.setStartMarker(t);
						}
						// A missing viewBox, or one that parseViewBox turns into null, falls back
						// to the below-header area as the coordinate space.
						if (svgData != null)
							bounds = SvgUtils.parseViewBox(svgData);

						if (bounds == null) {
							bounds = new Rectangle(Layout.BELOW_HEADER_RECT);
						}
						svgRoot.setViewBox(bounds);
						// The panel is locked only when the svg tag has no viewBox attribute at
						// all.
						if (svgData == null)
							svgRoot.setLocked(true);
						else
							svgRoot.setLocked(false);

						// From here, child widgets attach to the root until a link or soft key
						// takes over as parent.
						currentParent = svgRoot;
						currentParent.setBounds(defaultBounds);
					} 
					else if("set".equals(tagName)){
						state = SET;
						String showTutorial = parser.getAttributeValue(null,
								"showTutorial");
						
						Log.log(16384L, "Start of tag: " + tagName);

						if (showTutorial != null) {
							Hashtable data = new Hashtable();
							data.put("showTutorial", showTutorial);
							if (currentParent instanceof LinkElement) {
								((LinkElement) currentParent)
								.addListener(new TagEvent(tagName, data));
							} 
						}
					}
					else if ("update".equals(tagName) || "mtv:update".equals(tagName)) {
						// The db attribute is required; without it the tag adds no event.
						state = DB;
						Log.log(16384L, "Start of tag: " + tagName);

						String db = parser.getAttributeValue(null, "db");
						if(db != null){
							Hashtable data = new Hashtable();
							data.put("db", db);
							if (currentParent instanceof LinkElement) {
								((LinkElement) currentParent)
								.addListener(new TagEvent(tagName, data));
							} else {
								pendingEvents.addElement(new TagEvent(tagName, data));
							}
						}
					}
					else if ("mtv:closeDialog".equals(tagName) || "closeDialog".equals(tagName)) {
						// Needs no attributes. It is attached to the enclosing link, or queued for
						// the root when there is none.
						state = CLOSE_DIALOG;
						Log.log(16384L, "Start of tag: " + tagName);

						if (currentParent instanceof LinkElement) {
							((LinkElement) currentParent)
									.addListener(new TagEvent(tagName, null));
						} else {
							pendingEvents.addElement(new TagEvent(tagName,
									null));
						}
					} else if ("mtv:closeApp".equals(tagName)) {
						state = CLOSE_APP;
						Log.log(16384L, "Start of tag: " + tagName);

						if (currentParent instanceof LinkElement) {
							((LinkElement) currentParent)
									.addListener(new TagEvent(tagName, null));
						} else {
							pendingEvents.addElement(new TagEvent(tagName,
									null));
						}
					} else if ("mtv:redirect".equals(tagName) || "redirect".equals(tagName)) {
						// Uses the EVENT token and needs an xlink:href; without one the tag is
						// ignored.
						state = EVENT;
						Log.log(16384L, "Start of tag: " + tagName);

						String url = parser
								.getAttributeValue(null, "xlink:href");
						if (url != null) {
							Hashtable data = new Hashtable();
							data.put("xlink:href", url);
							if (currentParent instanceof LinkElement) {
								((LinkElement) currentParent)
										.addListener(new TagEvent(tagName, data));
							} else {
								pendingEvents.addElement(new TagEvent(tagName,
										data));
							}
						}
					} else if ("mtv:browse".equals(tagName) || "mtv:download".equals(tagName)) {
						// An href starting with $ is resolved before it is stored, so
						// "$DOWNLOAD_CLIENT_URL" is stored as the download URL held on the MIDlet.
						// The state for these tags ends as SMS.
						Log.log(16384L, "Start of tag: " + tagName);

						String url = parser
								.getAttributeValue(null, "xlink:href");
						if (url != null) {
							if(url != null && url.startsWith("$"))
								url = resolveVariable(url);
							Hashtable data = new Hashtable();
							data.put("xlink:href", url);
							if (currentParent instanceof LinkElement) {
							((LinkElement) currentParent)
							.addListener(new TagEvent(tagName, data));
							} else {
								pendingEvents.addElement(new TagEvent(tagName,
										data));
							}
						}
						state = SMS;
					} 
					
					else if ("mtv:sms".equals(tagName)) {
						state = SMS;
						Log.log(16384L, "Start of tag: " + tagName);

						String num = parser
								.getAttributeValue(null, "msisdn");
						String prefix = parser.getAttributeValue(null, "prefix");
						String key = parser.getAttributeValue(null, "xlink:href");
						if (num != null) {

							Hashtable data = new Hashtable();
							if (key != null) {
								data.put("xlink:href", key);
							}
							
							if (prefix != null) {
								data.put("prefix", prefix);
							}
							
							data.put("msisdn", num);
							if (currentParent instanceof LinkElement) {
								((LinkElement) currentParent)
										.addListener(new TagEvent(tagName, data));
							} else {
								pendingEvents.addElement(new TagEvent(tagName,
										data));
							}
						}
					}

					else if ("mtv:switchChannel".equals(tagName) || "switchChannel".equals(tagName)) {
						// channel_id is required; the event carries only that one value.
						state = CHANNEL;
						Log.log(16384L, "Start of tag: " + tagName);

						String channel = parser.getAttributeValue(null,
								"channel_id");
						if (channel != null) {
							Hashtable data = new Hashtable();
							data.put("channel_id", channel);
							if (currentParent instanceof LinkElement) {
								((LinkElement) currentParent)
								.addListener(new TagEvent(tagName, data));
							} else {
								pendingEvents
										.addElement(new TagEvent(tagName, data));
							}
						}
					} else if ("mtv:event".equals(tagName)) {
						state = EVENT;

						Log.log(16384L, "Start of tag: " + tagName);

						String url = parser
								.getAttributeValue(null, "xlink:href");
						if (url != null) {
							Hashtable data = new Hashtable();
							data.put("xlink:href", url);
							if (currentParent instanceof LinkElement) {
								((LinkElement) currentParent)
										.addListener(new TagEvent(tagName, data));
							} else {
								pendingEvents.addElement(new TagEvent(tagName,
										data));
							}
						}
					} else if ("g".equals(tagName)) {
						if (currentParent instanceof LinkElement) {
							String type = ((LinkElement) currentParent)
									.getLabel();
							
							if(type != null && type.equals("button")){								
								String id = parser.getAttributeValue(null, "id");
								String group_state = parser.getAttributeValue(null, "state");
								String display = parser.getAttributeValue(null, "display");
								currentState = new StateHolder();
								if(id != null){
									currentState.setTitle(id);
								}
								if(display != null){
									currentState.setMode(display);
								}
								if(group_state != null){
									currentState.setSummary(group_state);
								}
							}
						}
						state = GROUP;
					} else if ("mtv:linkParameter".equals(tagName)) {
						// Name and source are set on the link even when either attribute is
						// absent, which passes null.
						state = LINK_PARAMETER;
						if (currentParent instanceof LinkElement) {
							String paramName = parser.getAttributeValue(
									null, "name");
							String paramSource = parser
									.getAttributeValue(null, "xlink:href");
							((LinkElement) currentParent).setParamName(paramName);
							((LinkElement) currentParent)
									.setParamSource(paramSource);
						}
					} else if ("mtv:browse".equals(tagName)) {
						state = BROWSE;
						if (currentParent instanceof LinkElement) {
							String url = parser
							.getAttributeValue(null, "xlink:href");
							if (url != null) {
								if(url != null && url.startsWith("$"))
									url = resolveVariable(url);
								Hashtable data = new Hashtable();
								data.put("xlink:href", url);
								((LinkElement) currentParent)
								.addListener(new TagEvent(tagName, data));
							}
						}
					} else if ("mtv:restartRTSP".equals(tagName) || "restartRTSP".equals(tagName)) {
						// channelId is required; token and restrictSwitching are stored only when
						// present.
						state = UPDATE;

						String id = parser.getAttributeValue(null,
								"channelId");
						String token = parser.getAttributeValue(null,
								"token");
						String restrictSwitching = parser.getAttributeValue(null,
								"restrictSwitching");
						if (id != null) {
							Hashtable data = new Hashtable();
							data.put("channelId", id);
							if (token != null)
								data.put("token", token);
							if(restrictSwitching != null)
								data.put("restrictSwitching",restrictSwitching);
							
							if (currentParent instanceof LinkElement) {
								((LinkElement) currentParent)
								.addListener(new TagEvent(tagName, data));
							} else {
								pendingEvents
										.addElement(new TagEvent(tagName, data));
							}
						}
					} else if ("video".equals(tagName)) {
						Log.log(16384L, "Start of tag: " + tagName);

						String x = null;
						String y = null;
						String width = null;
						String height = null;
						String path = null;
						String id = null;

						x = parser.getAttributeValue(null, "x");
						y = parser.getAttributeValue(null, "y");
						width = parser.getAttributeValue(null, "width");
						height = parser.getAttributeValue(null, "height");
						path = parser.getAttributeValue(null, "stream");
						id = parser.getAttributeValue(null, "channelId");

						// A missing or non-numeric x, y, width or height makes parseInt throw. The
						// exception is swallowed here, so no video area is made and parsing
						// continues.
						try {
							int xVal = Integer.parseInt(x);
							int yVal = Integer.parseInt(y);
							int wVal = Integer.parseInt(width);
							int hVal = Integer.parseInt(height);

							// Only a video area with a positive size is shown
							if (wVal > 0 && hVal > 0) {
								TvView tvView = new TvView();
								tvView.setBounds(new Rectangle(xVal, yVal, wVal,hVal));
								// The root keeps the view together with the channelId and stream
								// attribute values, either of which may be null.
								svgRoot.setVideo(tvView);
								svgRoot.setChannelId(id);
								svgRoot.setStream(path);
								((Container) currentParent).addChild(tvView);
							}

						} catch (Exception e) {

						}
						state = VIDEO;
					} else if ("image".equals(tagName)) {
						state = IMAGE;
						// Bounds are computed against the viewBox. Without an href no widget is
						// made, but these bounds still replace the shared variable.
						bounds = SvgUtils.parseRect(parser, svgRoot.getViewBox());
						String remoteSource = parser.getAttributeValue(null,
								"xlink:href");
						String display = parser
								.getAttributeValue(null, "display");
						if (remoteSource != null) {
							Widget imageWidget = new ImageView(bounds,
									remoteSource, ImageResources.getLoadingIcon(),
									false);
							// display="none" makes the image non-interactive, but it is still
							// added to the parent.
							if (display != null && display.equals("none")) {
								imageWidget.setInteractive(false);
							}

							if(currentState != null){
								currentState.addListener(imageWidget);
							}
							
							((Container) currentParent).addChild(imageWidget);
						}
					} else if (tagName.equals("line")) {
						state = LINE;
						// Only the first two points set the bounding rectangle. With fewer than
						// two points, nothing is added to the parent.
						lasso = new RectSelectionPanel();
						String fill = parser.getAttributeValue(null, "stroke");
						String tmp = parser.getAttributeValue(null,
								"stroke-opacity");
						double alpha = 1.0;
						if (tmp != null)
							alpha = Double.parseDouble(tmp);
						
						if(fill != null)
							lasso.setIndex(ShapeFactory.parseColor(fill, alpha));
						Vector points = SvgUtils.parseLine(parser, svgRoot.getViewBox());
						if (points != null && points.size() > 1) {
							Rectangle outer = lasso
									.boundingRect((Point) points.elementAt(0),
											(Point) points.elementAt(1));
							lasso.setBounds(outer);
							((Container) currentParent).addChild(lasso);
						}
						state = LINE;
					} else if (tagName.equals("polyline")) {

						state = POLYLINE;
						String points = parser.getAttributeValue(null,
								"points");
						String stroke = parser.getAttributeValue(null,
								"stroke");

						// Points are split on spaces and parsed against the root bounds, while
						// setPoints receives the viewBox. With fewer than two points, break leaves
						// the switch before any Polyline is made, and the loop moves on.
						Vector pointsVector = SvgUtils.splitOnSpaces(points);
						pointsVector = SvgUtils.parsePoints(pointsVector, svgRoot
								.getBounds());
						if (pointsVector == null || pointsVector.size() < 2)
							break;

						Polyline poly = new Polyline();
						double opacity = 1.0;
						String opacityString = parser.getAttributeValue(
								null, "stroke-opacity");
						if (opacityString != null) {
							opacity = Double.parseDouble(opacityString);
						}

						if (stroke != null)
							poly.setStrokeColor(ShapeFactory
									.parseColor(stroke, opacity));

						poly.setPoints(pointsVector, svgRoot.getViewBox());
						((Container) currentParent).addChild(poly);

					} else if (tagName.equals("rect")) {
						state = RECT;

						bounds = SvgUtils.parseRect(parser, svgRoot.getViewBox());
						String fill = parser.getAttributeValue(null, "fill");
						String stroke = parser.getAttributeValue(null,
								"stroke");
						String roundX = parser.getAttributeValue(null, "rx");
						String roundY = parser.getAttributeValue(null, "ry");
						// fillOpacity holds stroke-opacity and sets the border alpha; solidOpacity
						// holds fill-opacity and sets the fill alpha.
						String fillOpacity = parser.getAttributeValue(null,
								"stroke-opacity");
						String solidOpacity = parser.getAttributeValue(null,
								"fill-opacity");

						BorderedShape shape = new BorderedShape();
						shape.setBounds(bounds);
						try {
							int x = 0;
							int y = 0;
							// Rounding applies only when both rx and ry are present. A value
							// ending in a digit is read as an integer; any other is passed to
							// parseLength against the viewBox width or height. The offset doubles
							// each radius, so rx="5" and ry="3" give Point(10, 6). A parse failure
							// is logged and leaves the offset unset.
							if (roundX != null && roundY != null) {
								
								if(roundX.length() > 0){
									if(Character.isDigit((roundX.charAt(roundX.length()-1)))){
										x = Integer.parseInt(roundX);
									}
									else{
										x = SvgUtils.parseLength(roundX, svgRoot.getViewBox().width);
									}
								}
								if(roundY.length() > 0){
									if(Character.isDigit((roundY.charAt(roundY.length()-1)))){
										y = Integer.parseInt(roundY);
									}
									else{
										y = SvgUtils.parseLength(roundY, svgRoot.getViewBox().height);
									}
								}
								shape.setOffset(new Point(2 * x, 2 * y));
							}
						} catch (Exception e) {
							Log.logException(this, e);
						}

						double borderAlpha = 1.0;
						double solidAlpha = 1.0;
						if (fillOpacity != null)
							borderAlpha = Double.parseDouble(fillOpacity);
						if (solidOpacity != null)
							solidAlpha = Double.parseDouble(solidOpacity);

						// A missing stroke or fill defaults to black at the given alpha.
						if (stroke != null)
							shape.setSecondaryColor(ShapeFactory.parseColor(
									stroke, borderAlpha));
						else
							shape.setSecondaryColor(ShapeFactory.parseColor(
									"#000000", borderAlpha));
						if (fill != null)
							shape.setPrimaryColor(ShapeFactory.parseColor(fill,
									solidAlpha));
						else
							shape.setPrimaryColor(ShapeFactory.parseColor(
									"#000000", solidAlpha));
						
						if(currentState != null){
							currentState.addListener(shape);
						}

						((Container) currentParent).addChild(shape);

					} else if (tagName.equals("ellipse") || tagName.equals("circle")) {
						state = SHAPE;

						String tmp = parser.getAttributeValue(null,
								"stroke-opacity");
						String fillOpacity = parser.getAttributeValue(null,
								"fill-opacity");
						String fill = parser.getAttributeValue(null, "fill");
						String stroke = parser.getAttributeValue(null,
								"stroke");
						double borderAlpha = 1.0;
						double solidAlpha = 1.0;
						if (tmp != null)
							borderAlpha = Double.parseDouble(tmp);
						if (fillOpacity != null)
							solidAlpha = Double.parseDouble(fillOpacity);

						arcWidget = new ArcWidget();
						// The stroke colour goes to setEndAngle and the fill colour to
						// setStartAngle. A missing attribute leaves that value unset instead of
						// defaulting to black.
						if (stroke != null)
							arcWidget.setEndAngle(ShapeFactory.parseColor(stroke,
									borderAlpha));
						if (fill != null)
							arcWidget.setStartAngle(ShapeFactory.parseColor(fill,
									solidAlpha));

						// parseShape gets the tag name, so ellipse and circle attributes are read
						// by one call.
						arcWidget.setBounds(SvgUtils.parseShape(parser, svgRoot
								.getViewBox(), tagName));
						((Container) currentParent).addChild(arcWidget);
					} else if (tagName.equals("text")) {
						state = TEXT;
						// The label is configured here but added to the parent only when its
						// character data arrives.
						label = new LineLabel();
						label.setPadding(0);
						label.setVerticallyCentered(false);
						String fontSize = parser.getAttributeValue(null,
								"font-size");
						String fill = parser.getAttributeValue(null, "fill");
						String opacity = parser.getAttributeValue(null,
								"fill-opacity");
						String fontStyle = parser.getAttributeValue(null,
								"font-weight");
						String fontType = parser.getAttributeValue(null,
								"font-style");
						String fontPresentation = parser.getAttributeValue(
								null, "text-decoration");
						String anchor = parser.getAttributeValue(null,
								"text-anchor");

						int style = Font.STYLE_PLAIN;
						// 8 equals Font.SIZE_SMALL in MIDP, so text without a font-size is small.
						int size = 8;
						int face = Font.FACE_SYSTEM;

						// Style flags are ORed together; bold italic gives STYLE_BOLD |
						// STYLE_ITALIC.
						if (fontPresentation != null
								&& fontPresentation.toUpperCase().equals(
										"UNDERLINE"))
							style |= Font.STYLE_UNDERLINED;
						if (fontType != null
								&& fontType.toUpperCase().equals("ITALIC"))
							style |= Font.STYLE_ITALIC;
						if (fontStyle != null
								&& fontStyle.toUpperCase().equals("BOLD"))
							style |= Font.STYLE_BOLD;

						double textAlpha = 1.0;
						if (opacity != null)
							textAlpha = Double.parseDouble(opacity);

						// The keywords small, medium and large map directly. Any other value
						// ending in a digit is parsed as an integer; otherwise parseLength is used
						// with a zero reference. Below 15 gives small, above 19 large, and 15 to
						// 19 medium, so "16" gives SIZE_MEDIUM and "22" gives SIZE_LARGE.
						if (fontSize != null) {
							if (fontSize.equals("small"))
								size = Font.SIZE_SMALL;
							else if (fontSize.equals("medium"))
								size = Font.SIZE_MEDIUM;
							else if (fontSize.equals("large"))
								size = Font.SIZE_LARGE;
							else {
								int intVal = Character.isDigit(fontSize.charAt(fontSize.length() - 1))
										? Integer.parseInt(fontSize) : SvgUtils.parseLength(fontSize, 0);
								if (intVal < 15)
									size = Font.SIZE_SMALL;
								else if (intVal > 19)
									size = Font.SIZE_LARGE;
								else
									size = Font.SIZE_MEDIUM;
							}
						}

						bounds = SvgUtils.parseRect(parser, svgRoot.getViewBox());
						
						Font currentFont = Font.getFont(face, style, size);
						// The y attribute is the baseline; move the bounds up to the top of the text
						int y_pos = bounds.y - (currentFont.getBaselinePosition() - 1 - DeviceSettings.retryCount);
						
						// Example: y=50, a baseline of 12 and a retryCount of 0 give 50 - (12 - 1
						// - 0) = 39.
						bounds.y = y_pos;
						label.setBounds(bounds);

						if (fill != null)
							label.setColors(ShapeFactory.parseColor(fill,
									textAlpha));
						else
							label.setColors(ShapeFactory.parseColor("#000000",
									textAlpha));

						// Only middle and end change the anchor; start or any other value keeps
						// the label's default.
						if (anchor != null) {
							if (anchor.equals("middle"))
								label.setAnchor("middle");
							else if (anchor.equals("end"))
								label.setAnchor("end");
						}

						label.setAlign(0);
						label.setFont(currentFont);

					} else if ("textArea".equals(tagName)) {
						state = TEXT_AREA;
						String editable = parser.getAttributeValue(null,
								"editable");
						String fill = parser.getAttributeValue(null,
								"stroke");
						String background = parser.getAttributeValue(null, "fill");
						String id = parser.getAttributeValue(null, "id");
						bounds = SvgUtils.parseRect(parser, svgRoot.getViewBox());

						String w = parser.getAttributeValue(null, "width");
						String h = parser.getAttributeValue(null, "height");

						// A width or height that is missing or "auto" stretches to the viewBox's
						// right or bottom edge. A viewBox width of 176 and x of 10 give a width of
						// 166.
						if (w == null || w.equals("auto"))
							bounds.width = svgRoot.getViewBox().width - bounds.x;
						if (h == null || h.equals("auto"))
							bounds.height = svgRoot.getViewBox().height
									- bounds.y;

						currentTextEntry = new Param(Fonts.smallPlain,
								Fonts.smallPlain, 0, false, false, true);
						currentTextEntry.setBounds(bounds);

						// The id puts the entry in the root's properties table, where it can be
						// found by that id.
						if (id != null)
							svgRoot.getProperties().put(id, currentTextEntry);

						if (fill != null)
						{
							currentTextEntry.setInset(ShapeFactory
									.parseColor(fill, 1.0));
						}
						else
						{
							// Without a stroke, the fixed value 0xFF000000 is used.
							currentTextEntry.setInset((0xFF << 24) | 0x00);
						}
						
						if (background != null) {
							currentTextEntry.setBgColor(ShapeFactory
									.parseColor(background, 1.0));
							currentTextEntry.setHighlighted(true);
						} else {
							currentTextEntry.setHighlighted(false);
						}

						// Only editable="simple" areas join the root's item list alongside links
						// and are enabled; all others are disabled.
						if (editable != null && editable.equals("simple")) {
							svgRoot.addItem(currentTextEntry);
							currentTextEntry.setEnabled2(true);
						} else
							currentTextEntry.setEnabled2(false);

						currentTextEntry.deactivate();
						((Container) currentParent).addChild(currentTextEntry);
						// The bottom edge is compared before any scaling, in unscaled coordinates.
						if (currentTextEntry.getBounds().y
								+ currentTextEntry.getBounds().height > maxY)
							maxY = currentTextEntry.getBounds().y
									+ currentTextEntry.getBounds().height;

						lastTextEntry = currentTextEntry;
					} else if ("a".equals(tagName)) {
						try {
							// The link starts with a copy of defaultBounds. At its end tag it is
							// shrunk to its content bounds.
							state = LINK;
							currentLink = new LinkElement();
							currentLink.setBounds(new Rectangle(defaultBounds));
							svgRoot.setHasLinks(true);

							String id = parser.getAttributeValue(null, "id");
							String type = parser.getAttributeValue(null,
							"type");
							currentLink.setLabel(type);
							if (id != null && id.length() > 0)
								currentLink.setId(id);

							currentLink.setBaseUrl(parser.getAttributeValue(
									null, "xlink:href"));

							// setChild saves the current parent so the end tag can restore it
							// through getFirstChild. Everything nested inside becomes a child or
							// listener of this link until then.
							currentLink.setChild(currentParent);
							currentLink.setParent((Widget) currentParent);
							currentParent = currentLink;
							// Registering the link in the root's items makes it part of the
							// selectable list the select handler reads.
							svgRoot.addItem(currentLink);
						} catch (Exception e) {
							Log.logException(this, e);
						}
					} else if ("leftsoftkey".equals(tagName)) {
						state = LEFT_SOFT_KEY;
						String name = parser.getAttributeValue(null,
						"name");
						svgRoot.setTitle(name);
						// Unlike an a link, this soft-key link is never added to the root's items
						// or to any parent. It only gathers the listeners of nested action tags.
						currentLink = new LinkElement();
						currentLink.setBounds(new Rectangle(defaultBounds));
						svgRoot.setHasLinks(true);
						currentLink.setChild(currentParent);
						currentLink.setParent((Widget) currentParent);
						currentParent = currentLink;
	
						
						final SeekPanel svgRootCopy = svgRoot;
						final Widget link = currentLink;

						ClickHandler t = new ClickHandler() {
							private final Widget target;
							private final SeekPanel panel;
							private final SvgDialogParser owner;

							{
								this.owner = SvgDialogParser.this;
								this.target = link;
								this.panel = svgRootCopy;
							}

							// Returns true only when one of the link's listeners is named
							// mtv:closeApp, compared without case, and false otherwise.
							public boolean isEnabled() {
								boolean autoSelected = false;
								Widget widget = this.target;
								if (widget != null
										&& widget instanceof LinkElement) {
									Vector listeners = ((LinkElement) widget)
											.getListeners();
									if(listeners != null){
										for (int i = 0; i < listeners.size(); i++) {
											if("mtv:closeApp".equalsIgnoreCase(((TagEvent)listeners.elementAt(i)).getName())){
												Log.log(1L,"Contained closeApp, and therefore the joystick shouldn't work");
												return true;
											}
										}
									}
								}
								
								return autoSelected;
							}
							
							// Sends clicked for this link and then, when the root is wrapped,
							// notifies the interactivity observers. wrapped is set at the
							// leftsoftkey end tag, after this handler is made, and is read only
							// when the key is pressed.
							public void onActivate(Widget w) {
								Log.log(1L, "User pushed left softkey button (select).");
								Widget widget = this.target;
								if (widget != null
										&& widget instanceof LinkElement) {
									LinkElement tmp = (LinkElement) widget;
									EventDispatcher.getInstance().notifyListeners(new Message("clicked", tmp, null));
								}
								if(this.panel.isWrapped()){
									Log.log(1L, "Notifying SVG Cancel observers.");
									ServiceRegistry.getInstance().getMainController().getInteractivityController().notifyObservers();
								}
							}
						};
						// Replaces any start marker the svg tag installed earlier.
						svgRoot.setStartMarker(t);
						
					} else if ("rightsoftkey".equals(tagName)) {
						state = RIGHT_SOFT_KEY;
						String name = parser.getAttributeValue(null,
						"name");
						svgRoot.setHint(name);
						currentLink = new LinkElement();
						currentLink.setBounds(new Rectangle(defaultBounds));
						svgRoot.setHasLinks(true);
						currentLink.setChild(currentParent);
						currentLink.setParent((Widget) currentParent);
						currentParent = currentLink;
						final Widget link = currentLink;
						final SeekPanel svgRootCopy = svgRoot;
						
						ClickHandler t = new ClickHandler() {
							private final Widget target;
							private final SeekPanel panel;
							private final SvgDialogParser owner;

							{
								this.owner = SvgDialogParser.this;
								this.target = link;
								this.panel = svgRootCopy;
							}

							// Works like the left handler, but checks the root's reversed flag,
							// which the rightsoftkey end tag sets.
							public void onActivate(Widget w) {
								Log.log(1L, "User pushed right softkey button.");
								Widget widget = this.target;
								if (widget != null
										&& widget instanceof LinkElement) {
									LinkElement tmp = (LinkElement) widget;
									EventDispatcher.getInstance().notifyListeners(new Message("clicked", tmp, null));
								}
								if(this.panel.isReversed()){
									Log.log(1L, "Notifying SVG Cancel observers.");
									ServiceRegistry.getInstance().getMainController().getInteractivityController().notifyObservers();
								}
							}
						};
						svgRoot.setEndMarker(t);
					}  
					else {
						// Unknown tags reset the state, so their character data is ignored.
						state = NONE;
					}
					break;
				}
				case 4: { // text
					switch (state) {
					case TEXT_AREA: {
						// A textArea's character data becomes the entry's prefix after $
						// resolution; the value is set whenever an entry exists.
						String value = parser.getText();
						if (lastTextEntry != null) {
							if(value != null && value.startsWith("$"))
								value = resolveVariable(value);
							lastTextEntry.setPrefix(value);
						}
						break;
					}
					case TEXT: {
						// The label is added and then cleared, so a text element with no character
						// data adds nothing, and only the first text event is used.
						if (parser.getText() != null) {
							String value = parser.getText();

							if(value != null && value.startsWith("$"))
								value = resolveVariable(value);
							
							label.setText(value);
							label.updateBounds();
							((Container) currentParent).addChild(label);
							if(currentState != null){
								currentState.addListener(label);
							}

							label = null;

						}
						break;
					}
					}
					break;
				}

				case 3: { // end tag
					String tag = parser.getName();

					if ("a".equals(tag)) {
						try {
							// shiftChildren gets the content origin and the link takes the content
							// bounds. The link is then added to the parent it interrupted, so it
							// appears after any siblings made before it.
							Rectangle inner = currentLink.getContentBounds();
							if (inner != null) {
								currentLink.shiftChildren(new Point(inner.x,
										inner.y));
								currentLink.setBounds(inner);
							}
							currentParent = currentLink.getFirstChild();
							currentParent.addChild(currentLink);
							currentLink = null;
						} catch (Exception e) {
							Log.logException(this, e);
						}
					} else if ("g".equals(tag)) {
						// Inside a button link, a group whose state is up sets the border style
						// and one whose state is down sets the display style.
						if(currentState != null && currentParent instanceof LinkElement){
							String type = ((LinkElement) currentParent).getLabel();
							
							if(type != null && type.equals("button")){
								if(currentState.getSummary().equals("up")){
									((LinkElement) currentParent).setBorderStyle(currentState);
								}
								else if(currentState.getSummary().equals("down")){
									((LinkElement) currentParent).setDisplayStyle(currentState);
								}
							}
							
						}
						// Cleared at every g end tag, so later widgets no longer register with
						// that group.
						currentState = null;
					} else if ("rightsoftkey".equals(tag)) {
						if (currentParent instanceof LinkElement) {
							Vector vec = ((LinkElement) currentParent).getListeners();
							// Exactly one listener that is a closeDialog marks the root reversed.
							// No listeners clears the end marker. Two or more leave both
							// untouched.
							if(vec.size() == 1){
								if("mtv:closeDialog".equals(((TagEvent) vec.elementAt(0)).getName())){
									svgRoot.setReversed(true);
								}
							}
							else{
								if(vec.size() == 0){
									// right soft key without any action
									svgRoot.setEndMarker((ClickHandler)null);
								}
							}
							currentParent = ((LinkElement) currentParent).getFirstChild();
						}
					} else if ("leftsoftkey".equals(tag)) {
						if (currentParent instanceof LinkElement) {
							Vector vec = ((LinkElement) currentParent).getListeners();
							// pinned is true exactly when the key has at least one listener. A
							// single closeDialog listener also sets wrapped.
							if(vec.size() == 0){
								svgRoot.setPinned(false);
							}
							else{
								svgRoot.setPinned(true);
								if(vec.size() == 1){
									if("mtv:closeDialog".equals(((TagEvent) vec.elementAt(0)).getName())){
										svgRoot.setWrapped(true);
									}
								}
							}
							currentParent = ((LinkElement) currentParent).getFirstChild();
						}
					} else if (tag.equals("userDialog") || tag.equals("user_dialog")) {
						userDialogDone = 1;
					}

					// Every end tag resets the state, so text that follows a nested element's end
					// tag inside the same parent is ignored.
					state = NONE;
					break;
				}
				}
				// next() runs before the done check, so one event past the userDialog end tag is
				// consumed from the stream.
				event = parser.next();

				if (event == 1) // end of document
					break;
				if (userDialogDone > 0) { // stop after the first userDialog
					break;
				}
			}
		} catch (XmlPullParserException xpe) {
			Log.logException(this, xpe);
		} catch (Exception e) {
			Log.logException(this, e);
		}
	
		// Skipped when the first tag check returned early, since that return leaves the method
		// before this point.
		if (svgRoot != null)
			svgRoot.setCommands(pendingEvents);
	
		// The lowest text-area bottom, measured from the screen's top edge.
		int yMaxForAllElements = maxY - Layout.SCREEN_RECT.y;

		/**
		 * Do the actual resizing here
		 */
		if (svgRoot != null) {
			boolean useScrollbar = false;
			Log.log(8192L, "viewbox: " + svgRoot.getViewBox());
			Log.log(8192L, "yMaxForAllElements: " + yMaxForAllElements);
			Log.log(8192L, "scale factor: " + svgRoot.getRatio());
			Log.log(8192L, "svgView height: " + svgRoot.getBounds().height);
			Log.log(8192L, "viewbox origin y: " + svgRoot.getViewBox().y);
			Log.log(8192L, "viewbox height: " + svgRoot.getViewBox().height);

			// A scrollbar is used when the scaled content height exceeds the panel height. The
			// ratio is then recomputed to fit the panel width minus a margin of 10: a width of 240
			// and a viewBox width of 176 give 230 / 176, about 1.31.
			if (yMaxForAllElements * svgRoot.getRatio() > svgRoot.getBounds().height) {
				Log.log(8192L, "THIS SVG WILL USE A SCROLLBAR");
				useScrollbar = true;
				int allowedITilWidth = svgRoot.getBounds().width;
				int margin = 10;
				allowedITilWidth -= margin;
				svgRoot.setRatio((double) allowedITilWidth / svgRoot.getViewBox().width);
			} else {
				Log.log(8192L, "THIS SVG WILL NOT USE A SCROLLBAR");
			}

			/* Apply the ratio to all child widgets */
			Widget wid;
			Vector children = svgRoot.getItemVector();
			for (int i = 0; i < children.size(); i++) {
				wid = (Widget) children.elementAt(i);
				// The same ratio is applied on both axes, so widgets keep their aspect.
				wid.scale(svgRoot.getRatio(), svgRoot.getRatio());
			}

			// The content height after scaling, used as the scroll total.
			int newMax = (int) (yMaxForAllElements * svgRoot.getRatio());

			if (useScrollbar) {
				svgRoot.setTotal(newMax);
				// The position starts at one panel height, matching the visible part of the
				// content.
				svgRoot.setPosition(svgRoot.getBounds().height);
				svgRoot.setShowProgress(true);
			} else {
				svgRoot.setShowProgress(false);
			}

			/*
			 * Now, do a second pass to get rid of widgets that are outside the
			 * visible horizontal range
			 */
			Vector kids = svgRoot.getItems();
			Widget tmp;
			// Items lying fully left of the panel's x, or starting at or beyond its right edge,
			// are removed. After each removal, i is set to -1 so the scan restarts at index 0.
			for (int i = 0; i < kids.size(); i++) {
				tmp = (Widget) kids.elementAt(i);
				if (tmp.getBounds().x + tmp.getBounds().width <= svgRoot.getBounds().x){
					kids.removeElementAt(i);
					i = -1;
					continue;
				}
				if (tmp.getBounds().x >= svgRoot.getBounds().x
						+ svgRoot.getBounds().width){
					kids.removeElementAt(i);
					i = -1;
				}
			}
		
			// The first remaining item is selected; with no items, nothing is selected.
			if(svgRoot.getItems().size() > 0)
				svgRoot.setSelectedIndex(0);
		}
	}

	public SeekPanel getSvgRoot() {
		return svgRoot;
	}

	/**
	 * Static accessor the select handler uses to reach the root through its owner. It reads the
	 * field when called, not when the handler was created.
	 */
	public static SeekPanel svgRootOf(SvgDialogParser instance) {
		return instance.svgRoot;
	}

}
