package unnamed;

/**
 * Layout constants for a 176x220 screen.
 */
public class Layout {
	
	
	/**
	 * Most rectangles below are derived from this one's width and height. Static fields are
	 * initialized in textual order, so a field may only use fields declared above it. Every
	 * derived value is computed once, when the class loads.
	 */
	public static final Rectangle SCREEN_RECT		= new Rectangle(0, 0, 176, 220);
	public static final Rectangle ARROW_RECT = new Rectangle(60,260,12,20);

	public static final Point ICON_SIZE_SMALL = new Point(10,10);
	/**
	 * DOT_RECT takes its width and height from this point, so changing it resizes that rectangle
	 * too.
	 */
	public static final Point ICON_SIZE_LARGE = new Point(20,19);
	
	public static final Point CHECK_SIZE = new Point(9,9);
	
	/** Rectangle for "bottom bar" interface element */
	public static Rectangle BOTTOM_BAR_RECT 	= new Rectangle(0, 197, SCREEN_RECT.width, 23);
	
	/**
	 * Width is 176/2 - 20 = 68, so the button spans x 0 to 68.
	 */
	public static Rectangle TOP_LEFT_BUTTON_RECT = new Rectangle(0, 2, SCREEN_RECT.width/2 - 20, 21);
	
	/**
	 * x is 176/2 - 30 = 58 and width is 176/2 + 30 = 118, so the button runs from 58 to the right
	 * screen edge at 176.
	 */
	public static Rectangle TOP_RIGHT_BUTTON_RECT = new Rectangle(SCREEN_RECT.width/2 - 30, 2, SCREEN_RECT.width/2+30, 21);	
	
	/**
	 * Stays null unless other code assigns it, so readers get null by default.
	 */
	public static Rectangle SELECTION_RECT = null;
	
	/**
	 * Centered horizontally: x = 88 - 50 = 38, and 38 + 100 = 138 leaves 38 pixels on each side. y
	 * = 220 - 50 = 170, so the bottom is at 190.
	 */
	public static Rectangle CENTER_DIALOG_BUTTON_RECT = new Rectangle(SCREEN_RECT.width/2-50, SCREEN_RECT.height - 50, 100, 20);
	
	/** Rectangle for the "soft key" interface element */
	public static Rectangle SOFT_KEY_RECT 		= new Rectangle(0, 197, SCREEN_RECT.width, 23);
	
	/** Rectangle for the "body" interface element */
	public static Rectangle BODY_RECT 			= new Rectangle(0, 0, SCREEN_RECT.width, SCREEN_RECT.height - BOTTOM_BAR_RECT.height);
	
	/** Rectangle for the "title" interface element */
	public static Rectangle TITLE_RECT 		= new Rectangle(0, 0, SCREEN_RECT.width, 20);
	
	/** Rectangle for the "back icon" interface element */
	public static Rectangle BACK_ICON_RECT 	= new Rectangle(7, 2, 16, 16);
	
	/** Rectangle for the "title text" interface element */
	public static Rectangle TITLE_TEXT_RECT 	= new Rectangle(32, 0, 144, 20);
	
	/** Rectangle for the "list" interface element */
	public static Rectangle LIST_RECT			= new Rectangle(0, 47, 176, 144);
	
	/** Rectangle for the header in the info tab */
	public static Rectangle HEADER_RECT 		= new Rectangle(0, 0, SCREEN_RECT.width, 41);
	
	/** Rectangle for the avatar */
	public static Rectangle AVATAR_RECT 		= new Rectangle(5, 4, 32, 32);
	
	/** Rectangle for panel of info */
	public static Rectangle PANEL_RECT 		= new Rectangle(57, 5, 92, 30);
	
	/** Rectangle for the X on a fullscreen */
	public static Rectangle CLOSE_BUTTON_RECT	= new Rectangle(SCREEN_RECT.width - 20, 10, 13, 25);
	
	/** Rectangle for check icon */
	public static Rectangle CHECK_RECT = new Rectangle(13,13,16,16);
	
	/** Rectangle for a dot icon */
	public static Rectangle DOT_RECT = new Rectangle(28,25,ICON_SIZE_LARGE.x,ICON_SIZE_LARGE.y);
	
	/** Rectangle for the category tabs */
	public static Rectangle TOOLBAR_RECT 		= new Rectangle(0, 0, SCREEN_RECT.width, 34);
	
	
	/** Rectangle for the category tab icon */
	public static Rectangle SMALL_ICON_RECT	= new Rectangle(8, 9, 16, 16);
	
	/** Rectangle for the category tab subtitle */
	public static Rectangle SUBTITLE_RECT 		= new Rectangle(32, 8, SCREEN_RECT.width - 64, 20);
	
	
	public static Rectangle EMPTY_RECT = new Rectangle(0,0,0,0);
	
	/** Rectangle for the item icon */
	public static Rectangle ITEM_ICON_RECT 	= new Rectangle(16, 16, 20, 19);
	
	
	/** Rectangle for video preview */
	public static Rectangle PREVIEW_RECT 		= new Rectangle((SCREEN_RECT.width - 105)/2, TOOLBAR_RECT.height, 105, 86);
	
	
	/** Rectangle for the content below the preview */
	public static Rectangle CONTENT_RECT 	= new Rectangle(0, TOOLBAR_RECT.height + PREVIEW_RECT.height, SCREEN_RECT.width, SCREEN_RECT.height - (TOOLBAR_RECT.height + PREVIEW_RECT.height + BOTTOM_BAR_RECT.height));
	
	
	
	/** Rectangle for the list row icon interface element */
	public static Rectangle ROW_ICON_RECT 			= new Rectangle(148, 13, 28, 22);
	
	/** Rectangle for the footer */
	public static final Rectangle FOOTER_RECT 			= new Rectangle(0, 164, 176, 36);
	
	
	/** Rectangle for the logo interface element */
	public static final Rectangle LOGO_RECT 			= new Rectangle(34, 24, 49, 40);
	
	/** Rectangle for the close icon interface element */
	public static final Rectangle CLOSE_ICON_RECT		= new Rectangle(133, 15, 24, 24);
	
	/** Rectangle for listpanes with 32x32 icons interface element */
	public static final Rectangle SQUARE_32_RECT 		= new Rectangle(0, 0, 32, 32);
	
	/** Rectangles for 3 labels in panels interface element */
	public static final Rectangle LABEL_ONE_RECT = new Rectangle(21, 14, 108, 14);
	public static final Rectangle LABEL_TWO_RECT = new Rectangle(21, 30, 108, 14);
	/**
	 * Rows start at y 14, 30 and 52. The second row ends at 44, and DIVIDER_RECT at y 47 falls in
	 * the gap before the third. The third row is 2 pixels wider than the other two.
	 */
	public static final Rectangle LABEL_THREE_RECT = new Rectangle(21, 52, 110, 14);
	
	/**Rectangle for divider between three labels and the panel*/
	public static final Rectangle DIVIDER_RECT = new Rectangle(25, 47, 132, 1);
	
	/**Rectangle for progress label*/
	public static final Rectangle PROGRESS_LABEL_RECT = new Rectangle(100, 55, 60, 10);
	
	/** Whether to show the shadow effect */
	public static boolean SHOW_SHADOW = true;
	
	/** Whether to use animation in the UI */
	public static boolean ANIMATE_FLAG = true;
	
	/** Whether to use the accent painting or not */
	public static boolean USE_ACCENT = true;
	
	/** Whether the darker in-set border should be painted around the body */
	public static boolean DRAW_BORDER = true;
	
	/** The size of the tabs */
	public static final Size TAB_SIZE = new Size(134,14);
	
	/** the list header background */
	public static final Rectangle LIST_HEADER_RECT = new Rectangle(27,3,143,2*TAB_SIZE.height);
	
	public static final Rectangle SEARCH_ICON_RECT = new Rectangle(7, 10, 16, 16);

	/** The size of a small arrow */
	public static final Size SMALL_ARROW_SIZE = new Size(17, 12);
	
	/**
	 * Holds the same 17x12 as SMALL_ARROW_SIZE but is a separate object, so each can change alone.
	 * The vertical sizes swap width and height.
	 */
	public static final Size ARROW_SIZE = new Size(17, 12);
	public static final Size VERTICAL_ARROW_SIZE = new Size(12, 17);
	/**
	 * Same 12x17 as VERTICAL_ARROW_SIZE, held in a separate object.
	 */
	public static final Size VERTICAL_ARROW_SIZE_ALT = new Size(12, 17);

	/** Offset / margin of zero */
	public static final int ZERO_OFFSET = 0;
	/**
	 * Both zero constants are independent literals, so changing one leaves the other at 0.
	 */
	public static final int ZERO_MARGIN = 0;
	
	/** Check icon for list */
	public static final Rectangle CHECK_ICON_RECT = new Rectangle(3, 3, 16, 16);
	
	/** List tab */
	public static final Rectangle TAB_RECT = new Rectangle(32, 2, 140, 32);

	/** The cursor line rectangle */
	public static final Rectangle CURSOR_LINE_RECT = new Rectangle(0,0,0,13);
	
	/**
	 * One line below CURSOR_LINE_RECT: y 14 is the 13 pixel line height plus 1. CURSOR_RECT_EMPTY
	 * at y 28 is two such steps down.
	 */
	public static final Rectangle CURSOR_LINE_OFFSET_RECT = new Rectangle(0,14,0,13);
	
	/** The empty cursor rectangle */
	public static final Rectangle CURSOR_RECT_EMPTY = new Rectangle(0,28,0,0);
	
	/** Alternate footer rectangle */
	public static final Rectangle FOOTER_ALT_RECT 			= new Rectangle(0, 164, 176, 36);
	public static final Rectangle MARKER_RECT 			= new Rectangle(0, 0, 16, 16);

	/**
	 * This is the same 0, 164, 176, 36 band as FOOTER_RECT, FOOTER_ALT_RECT, FOOTER3_RECT,
	 * TOP_STRIP_RECT and TOP_BAR_RECT_ALT. Each is its own object, so editing one does not move
	 * the others.
	 */
	public static final Rectangle NAV_RECT 			= new Rectangle(0, 164, 176, 36);

	
	/** Rectangle for the digit icons */
	public static final Rectangle[] DIGIT_ICON_RECTS = new Rectangle[] { new Rectangle(8,  11, 16, 16), new Rectangle(42,  13, 16, 16), 
		new Rectangle(79,  15, 16, 16), new Rectangle(114,  13, 16, 16), new Rectangle(150,  11, 16, 16)
	};
	
	/**
	 * The point (88, 0), the horizontal screen center on the top edge.
	 */
	public static final Point TOP_CENTER_POINT = new Point(SCREEN_RECT.width/2, 0);

	/**
	 * Three 20x16 slots, 40 pixels apart at x 38, 78 and 118. TAB_ICON_RECTS_ALT uses the same 40
	 * pixel step, starting from 35.
	 */
	public static final Rectangle[] TAB_ICON_RECTS = new Rectangle[] { new Rectangle(38,  3, 20, 16),
			new Rectangle(78,  3, 20, 16), new Rectangle(118,  3, 20, 16)
	};

	/**
	 * The point (88, 19), equal to CENTER_POINT but a separate object.
	 */
	public static final Point BOTTOM_CENTER_POINT = new Point(SCREEN_RECT.width/2, 19);
	
	/** Rectangle for tab icon */
	public static final Rectangle[] TAB_ICON_RECTS_ALT = new Rectangle[] { new Rectangle(35,  3, 21, 16),
		new Rectangle(75,  3, 21, 16), new Rectangle(115,  3, 21, 16)
	};
	
	public static final int ICON_SPACING = 20;

	/** Rectangle for the status icon strip */
	public static final Rectangle STATUS_RECT = new Rectangle(0, 165, 176, 33);
	
	/** Rectangle array for item text rectangles */
	public static final Rectangle[] ITEM_RECTS = new Rectangle[] { new Rectangle(10, -14, 156, 14), new Rectangle(10, 2, 156, 14),
		new Rectangle(10, 16, 156, 14) };
	
	/** Rectangle for the header text */
	public static final Rectangle HEADER_TEXT_RECT	= new Rectangle(5, 2, 166, 14);
	
	/** Rectangle for the tag */
	public static final Rectangle TAG_RECT = new Rectangle(2, 0, 30, 14);
	
	/** Rectangle for the dot icon */
	public static final Rectangle DOT_ICON_RECT = new Rectangle(27, 1, 12, 12);
	
	/** Rectangle for the title or text field title */
	public static final Rectangle TITLE_BAR_TEXT_RECT = new Rectangle(43, 0, 118, 14);
	
	/** The typical height of a line */
	public static final int LINE_HEIGHT = 10;

	/** Rectangle for a strip with text */
	public static final Rectangle TOP_STRIP_RECT = new Rectangle(0, 164, 176, 36);

	/** Rectangles for grid icons */
	public static final Rectangle[] SMALL_ICON_RECTS = new Rectangle[] { new Rectangle(38,  3, 16, 16), new Rectangle(78,  3, 16, 16),
		new Rectangle(118,  3, 16, 16) };

	/**
	 * The point (88, 19), the same values as BOTTOM_CENTER_POINT.
	 */
	public static final Point CENTER_POINT = new Point(SCREEN_RECT.width/2, 19);

	/** Rectangle for sub-header 2 */
	public static final Rectangle FOOTER2_RECT = new Rectangle(0, 0, SCREEN_RECT.width, 25);
	
	/** sub header rect **/
	public static final Rectangle SUB_HEADER_RECT 			= new Rectangle(24, 3, SCREEN_RECT.width - 48, 21);
	
	/** icon rect a **/
	public static final Rectangle ICON_A_RECT				= new Rectangle(4, 4, 16, 16);
	
	/** icon rect b **/
	public static final Rectangle ICON_B_RECT				= new Rectangle(4, 4, 16, 16);
	
	/** dialog rect **/
	public static final Rectangle DIALOG_RECT 				= new Rectangle(8, 70, 156, 60);
	
	/** inner dialog rect **/
	public static final Rectangle INNER_DIALOG_RECT 				= new Rectangle(5, 5, 146, 50);
	
	/** Rectangle for sub-header 3 */
	public static final Rectangle FOOTER3_RECT = new Rectangle(0, 164, 176, 36);
	
	/** below sub-header 2 **/
	public static final Rectangle BELOW_HEADER_RECT = new Rectangle(0, FOOTER2_RECT.height, SCREEN_RECT.width, BODY_RECT.height - FOOTER2_RECT.height);
	
	/** top bar **/
	public static final Rectangle TOP_BAR_RECT_ALT = new Rectangle(0, 164, 176, 36);
	
	/** Rectangle for the message widget **/
	public static final Rectangle MESSAGE_RECT	= new Rectangle(0, 0, 176, 16);		
	
	
	public static final Rectangle PROMPT_RECT = new Rectangle(9, 15, 160, 20);
	
	/**
	 * PROMPT_RECT grown by 2 pixels on every side: x 9 - 2 = 7, y 15 - 2 = 13, width 160 + 4 =
	 * 164, height 20 + 4 = 24.
	 */
	public static final Rectangle PROMPT2_RECT = new Rectangle(7, 13, 164, 24);
	
	public static final Rectangle CLOSE_X_RECT = new Rectangle(221, 6, 16, 16);
	
	/** The size of the input row rectangle */
	public static final Size INPUT_SIZE = new Size(156, 20);
	
	/** Button rectangle */
	public static final Rectangle BUTTON_RECT = new Rectangle(0,0,156,20);
	
	public static final Rectangle HINT_RECT = new Rectangle(10, 8, 156, 10);
	
	public static final Rectangle ROW_ONE_RECT = new Rectangle(10, 30, 150, 18);
	
	/**
	 * Rows start 20 pixels apart (30, 50) and each is 18 tall, the ROW_HEIGHT value, so a 2 pixel
	 * gap is left between them.
	 */
	public static final Rectangle ROW_TWO_RECT = new Rectangle(10, 50, 150, 18);
	
	/** The height of each row */
	public static final int ROW_HEIGHT = 18;
	
	public static final Rectangle LIST_PANE_RECT = new Rectangle(5, 30, 166, 160);
	
	public static final Rectangle SUB_HEADER2_RECT	= new Rectangle(5, 10, 156, 18);

	
	
	/** the rect for the input panel **/
	public static final Rectangle INPUT_RECT = new Rectangle(10, 30, 146, 18);
	
	/** the row height of the input panel **/
	public static final int INPUT_ROW_HEIGHT = 18;
	
	/**
	 * x 28 and width 176 - 56 = 120 leave 28 pixels on each side. y = 220 - 23 - 10 = 187, ten
	 * pixels above the bottom bar. Height is 0.
	 */
	public static final Rectangle BOTTOM_ACTION_RECT = new Rectangle(28, SCREEN_RECT.height - BOTTOM_BAR_RECT.height - 10, SCREEN_RECT.width - 56, 0);
	/**
	 * y = 220 - 23 = 197, the top edge of the bottom bar. The width is the same 120, but x is 0.
	 */
	public static final Rectangle BOTTOM_ACTION_LINE_RECT = new Rectangle(0, SCREEN_RECT.height - BOTTOM_BAR_RECT.height, SCREEN_RECT.width - 56, 0);

	
	/** popup rect */
	public static final Rectangle POPUP_RECT = new Rectangle(80, 180, 80, 100);
	
	/** The margin on the right size of the menu items */
	public static final int POPUP_MARGIN = 5;
	
	/** The scrollbar rectangle */
	public static final Rectangle SCROLLBAR_RECT = new Rectangle(150, 5, 10, 200);
	
	public static final int SCROLLBAR_WIDTH = 20;
	
	/** Small button size for column lists */
	public static final Size BUTTON_SIZE_SMALL = new Size(40, 12);
	
	/** generic gap */
	public static final int BUTTON_GAP = 10;
	
	/**
	 * x = 120 - 10 - 20 = 90, built from BOTTOM_ACTION_RECT's width, BUTTON_GAP and
	 * SCROLLBAR_WIDTH. Changing any of the three moves the knob, and all three must stay declared
	 * above it.
	 */
	public static final Rectangle SCROLL_KNOB_RECT = new Rectangle(BOTTOM_ACTION_RECT.width - BUTTON_GAP - SCROLLBAR_WIDTH, 5, 10, 10);
	
	/** full body rect */
	public static final Rectangle FULL_BODY_RECT = new Rectangle(0,0,SCREEN_RECT.width, SCREEN_RECT.height - BOTTOM_BAR_RECT.height);
	
	public static final Rectangle ASIDE_RECT = new Rectangle(5, 28, 166, 165);
	
	/** generic small pad */
	public static final int PAD_SMALL = 5;
	/**
	 * Alias of PAD_SMALL (5), so changing PAD_SMALL changes both.
	 */
	public static final int PAD_TINY = PAD_SMALL;


	/** the mid body rect **/
	public static final Rectangle MID_BODY_RECT = new Rectangle(0, 41, SCREEN_RECT.width, SCREEN_RECT.height - BOTTOM_BAR_RECT.height - 41);

	/** the standard margin A **/
	public static final int MARGIN_A = 8;
		
	/** the standard margin B **/
	public static final int MARGIN_B = 8;
	
	/** 32x32 rect */
	public static final Rectangle ICON_LARGE_RECT = new Rectangle(4, 4, 32, 32);
	
	/** rect for 2nd row icons */
	public static final Rectangle SMALL_BADGE_RECT = new Rectangle(12,12,16,16);
	
	/** title for time view **/
	public static final Rectangle TIME_TITLE_RECT = new Rectangle(60, 3, 105, 19);
	
	/**
	 * LEFT_ARROW_RECT and RIGHT_ARROW_RECT are placed from this x and width: the left arrow at 60
	 * - 12 = 48, the right arrow at 60 + 91 + 7 = 158.
	 */
	public static final Rectangle SUBTITLE_ALT_RECT = new Rectangle(60, 20, 91, 19);
	
	/** time rect **/
	public static final Rectangle TIME_RECT = new Rectangle(43, 3, 125, 19);
	
	/** date rect **/
	public static final Rectangle DATE_RECT = new Rectangle(43, 21, 82, 19);
	
	/** rect for underline under time/date **/
	public static final Rectangle UNDERLINE_RECT = new Rectangle(135,28,35,5);
	
	/** list body rect */
	public static final Rectangle LIST_BODY_RECT = new Rectangle(0,46, SCREEN_RECT.width, 149);
	
	/**
	 * Height follows LIST_BODY_RECT, which is 149.
	 */
	public static final Rectangle LIST_ITEM_RECT = new Rectangle(10,0, 150, LIST_BODY_RECT.height);

	/** rect for selection arrow left of the alternate subtitle rect */
	public static final Rectangle LEFT_ARROW_RECT = new Rectangle(SUBTITLE_ALT_RECT.x - 7 - 5, 23, 9, 13);
	
	/** rect for selection arrow right of the alternate subtitle rect */
	public static final Rectangle RIGHT_ARROW_RECT = new Rectangle(SUBTITLE_ALT_RECT.x + SUBTITLE_ALT_RECT.width + 7, 23, 9, 13);

	public static final Size SIZE_140_41 =  new Size(140, 41);
	
	public static final Rectangle THUMB_RECT = new Rectangle(24,10,24,24);
	public static final Rectangle SEARCH_LABEL_RECT = new Rectangle(55,5,85,16);
	public static final Rectangle SEARCH_HINT_RECT = new Rectangle(55,20,85,16);
	public static final Rectangle CHECK_BOX_RECT = new Rectangle(2,3,20,18);
	public static final Rectangle DIVIDER_LINE_RECT = new Rectangle(58,37,92,2);

	
	/** standard list item size **/
	public static final Size SIZE_SCREEN_WIDTH = new Size(SCREEN_RECT.width, 23);
	
	/** rect for bg on lists with switches **/
	public static final Rectangle SWITCH_RECT = new Rectangle(5, 5, 38, 12);
	
	/** rect for a track background **/
	public static final Rectangle PROGRESS_TRACK_RECT = new Rectangle(71, 4, 90, 16);
	
	/** rect for icon slot **/
	public static final Rectangle ICON_SLOT_RECT = new Rectangle(46, 3, 16, 16);
	
	/**
	 * Same 176x200 as FULL_SCREEN2_RECT. It ends at y 200, 20 short of the 220 screen height.
	 */
	public static final Rectangle FULL_SCREEN_RECT = new Rectangle(0, 0, 176, 200);
	
	/**
	 * Centered horizontally: 38 + 100 + 38 = 176.
	 */
	public static final Rectangle WIDE_BUTTON_RECT = new Rectangle(38, 20, 100, 20);
	
	/** rect for narrow mid body */
	public static final Rectangle MID_BODY2_RECT = new Rectangle(0, 50, 176, 128);
	
	/**
	 * Covers x 169 to 173 with the same y 50 and height 128 as MID_BODY2_RECT, so it lies over
	 * that rectangle's right end.
	 */
	public static final Rectangle SIDE_STRIP_RECT = new Rectangle(169, 50, 4, 128);

	public static final Rectangle CAPTION_RECT = new Rectangle(62, 2, 119, 16); 
	/**
	 * Stacked under CAPTION_RECT: 2 + 16 = 18, so the second caption starts where the first one
	 * ends.
	 */
	public static final Rectangle CAPTION2_RECT = new Rectangle(62, 18, 119, 16);
	
	/** rect for a header band */
	public static final Rectangle HEADER_BAND_RECT = new Rectangle(0, 0, 176, 41);
	
	public static final Rectangle PORTRAIT_RECT = new Rectangle(31, 9, 24, 24); 
	
	public static final Rectangle FULL_SCREEN2_RECT = new Rectangle(0,0,176,200);

	/** menu list rect */
	public static final Rectangle MENU_RECT = new Rectangle(20,30,140,20);	

	/** submenu list rect */
	public static final Rectangle SUB_MENU_RECT = new Rectangle(20,50,140,60);

	/** bottom menu list rect */
	public static final Rectangle BOTTOM_MENU_RECT = new Rectangle(20,110,140,60);
	
	/** rect for horizontal rule on a list **/
	public static final Rectangle RULE_RECT = new Rectangle(1, 0, 174, 2);
	
	public static final Size SIZE_217_24 = new Size(217, 24);
	
	public static final Rectangle TOOLBAR_ICON_RECT = new Rectangle(7, 5, 16, 16);
	
	public static final Rectangle TOOLBAR_TEXT_RECT = new Rectangle(28, 4, 188, 18);

	public static final Size SIZE_217_49 = new Size(217,49);
	
	public static final Rectangle BIG_ICON_RECT = new Rectangle(27, 10, 32, 32);
	 
	public static final Rectangle WIDE_LABEL_RECT = new Rectangle(68, 7, 148, 18);
	
	/**
	 * Second label row, 16 pixels below WIDE_LABEL_RECT (7, 23), with the same x and width.
	 */
	public static final Rectangle WIDE_LABEL2_RECT = new Rectangle(68, 23, 148, 18);
	
	/** content pane */
	public static final Rectangle CONTENT_BOUNDS_RECT = new Rectangle(0, 0, SCREEN_RECT.width, SCREEN_RECT.height - BOTTOM_BAR_RECT.height);
	
	/**
	 * Inset by 2 on each side of the screen width: 2 + 172 + 2 = 176.
	 */
	public static final Rectangle PANEL_INNER_RECT = new Rectangle(2,2,172,24);
	
	public static final Rectangle SMALL_BADGE2_RECT = new Rectangle(4,4,16,16);
	
	public static final Rectangle SHORT_LABEL_RECT = new Rectangle(3,2,166,20);
	
	public static final Rectangle TALL_STRIP_RECT = new Rectangle(0, 35, 170, 165);
	
	public static final Rectangle NARROW_STRIP_RECT = new Rectangle(166,37,7,155);
	
	public static final Rectangle LOWER_PANEL_RECT = new Rectangle(6,136,156,60);
	
	public static final Rectangle SUMMARY_RECT = new Rectangle(5,0,146,55);
	
	public static final Size ICON_LARGE_SIZE = new Size(52,46);
	
	public static final Point SIZE_10_5 = new Point(10,5);
	
	public static final Point SIZE_30_26 = new Point(30,26);
	
	public static final int STATE_NORMAL = 3;
	public static final int STATE_PRESSED = 2;
	
	public static final int BUTTON_LIMIT = 32;
	
	public static final int GRID_COUNT = 3;
	
	/**
	 * Centered horizontally: 8 + 160 + 8 = 176. It spans y 60 to 180.
	 */
	public static final Rectangle OVERLAY_RECT = new Rectangle(8, 60, 160, 120);
	
	
	
	
	public static final Rectangle TOP_BAR_RECT = new Rectangle(0,0,240,20);
	
	/**
	 * y 20 sits under a 20 pixel top band. Height is 220 - 20 - 23 = 177, ending at the top of the
	 * bottom bar at 197.
	 */
	public static final Rectangle MIDDLE_RECT = new Rectangle(0,20, SCREEN_RECT.width, SCREEN_RECT.height-20-BOTTOM_BAR_RECT.height);
	
	/**
	 * Rectangle for the status bar interface element
	 */
	public static final Rectangle STATUS_BAR_RECT = new Rectangle(0, 0, SCREEN_RECT.width, 8);

	public static final int MIN_GAP = 4;

	/**
	 * A separate literal equal to HEADER_RECT's height of 41, so editing that rectangle does not
	 * update this value.
	 */
	public static final int HEADER_HEIGHT = 41;

	public static final Rectangle CORNER_RECT = new Rectangle(3,1,40,39);
	
	/** Rectangle for a listpanel icon interface element */
	public static final Rectangle ICON_MINI_RECT = new Rectangle(7,4,32,32);
	
	/**
	 * Same 100x20 size as WIDE_BUTTON_RECT, moved to x 60, y 14.
	 */
	public static final Rectangle WIDE_BUTTON2_RECT = new Rectangle(60, 14, 100, 20);
	
	/** copy of the screen width constant. */
	public static int WIDTH_COPY = SCREEN_RECT.width;
	
	/**
	 * Same 7x155 as NARROW_STRIP_RECT at x 166, but starting at y 17 instead of 37.
	 */
	public static final Rectangle SIDE_STRIP2_RECT = new Rectangle(166, 17, 7, 155);
	
	public static final Size SIZE_150_50 = new Size(150,50);
	
	public static final Size SIZE_170_70 = new Size(170,70);
}
