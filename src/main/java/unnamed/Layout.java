package unnamed;

/**
 * Layout constants for a 176x220 screen.
 */
public class Layout {
	
	
	public static final Rect SCREEN_RECT		= new Rect(0, 0, 176, 220);
	public static final Rect ARROW_RECT = new Rect(60,260,12,20);

	public static final Point ICON_SIZE_SMALL = new Point(10,10);
	public static final Point ICON_SIZE_LARGE = new Point(20,19);
	
	public static final Point CHECK_SIZE = new Point(9,9);
	
	/** Rectangle for "bottom bar" interface element */
	public static Rect BOTTOM_BAR_RECT 	= new Rect(0, 197, SCREEN_RECT.width, 23);
	
	public static Rect TOP_LEFT_BUTTON_RECT = new Rect(0, 2, SCREEN_RECT.width/2 - 20, 21);
	
	public static Rect TOP_RIGHT_BUTTON_RECT = new Rect(SCREEN_RECT.width/2 - 30, 2, SCREEN_RECT.width/2+30, 21);	
	
	public static Rect SELECTION_RECT = null;
	
	public static Rect CENTER_DIALOG_BUTTON_RECT = new Rect(SCREEN_RECT.width/2-50, SCREEN_RECT.height - 50, 100, 20);
	
	/** Rectangle for the "soft key" interface element */
	public static Rect SOFT_KEY_RECT 		= new Rect(0, 197, SCREEN_RECT.width, 23);
	
	/** Rectangle for the "body" interface element */
	public static Rect BODY_RECT 			= new Rect(0, 0, SCREEN_RECT.width, SCREEN_RECT.height - BOTTOM_BAR_RECT.height);
	
	/** Rectangle for the "title" interface element */
	public static Rect TITLE_RECT 		= new Rect(0, 0, SCREEN_RECT.width, 20);
	
	/** Rectangle for the "back icon" interface element */
	public static Rect BACK_ICON_RECT 	= new Rect(7, 2, 16, 16);
	
	/** Rectangle for the "title text" interface element */
	public static Rect TITLE_TEXT_RECT 	= new Rect(32, 0, 144, 20);
	
	/** Rectangle for the "list" interface element */
	public static Rect LIST_RECT			= new Rect(0, 47, 176, 144);
	
	/** Rectangle for the header in the info tab */
	public static Rect HEADER_RECT 		= new Rect(0, 0, SCREEN_RECT.width, 41);
	
	/** Rectangle for the avatar */
	public static Rect AVATAR_RECT 		= new Rect(5, 4, 32, 32);
	
	/** Rectangle for panel of info */
	public static Rect PANEL_RECT 		= new Rect(57, 5, 92, 30);
	
	/** Rectangle for the X on a fullscreen */
	public static Rect CLOSE_BUTTON_RECT	= new Rect(SCREEN_RECT.width - 20, 10, 13, 25);
	
	/** Rectangle for check icon */
	public static Rect CHECK_RECT = new Rect(13,13,16,16);
	
	/** Rectangle for a dot icon */
	public static Rect DOT_RECT = new Rect(28,25,ICON_SIZE_LARGE.x,ICON_SIZE_LARGE.y);
	
	/** Rectangle for the category tabs */
	public static Rect TOOLBAR_RECT 		= new Rect(0, 0, SCREEN_RECT.width, 34);
	
	
	/** Rectangle for the category tab icon */
	public static Rect SMALL_ICON_RECT	= new Rect(8, 9, 16, 16);
	
	/** Rectangle for the category tab subtitle */
	public static Rect SUBTITLE_RECT 		= new Rect(32, 8, SCREEN_RECT.width - 64, 20);
	
	
	public static Rect EMPTY_RECT = new Rect(0,0,0,0);
	
	/** Rectangle for the item icon */
	public static Rect ITEM_ICON_RECT 	= new Rect(16, 16, 20, 19);
	
	
	/** Rectangle for video preview */
	public static Rect PREVIEW_RECT 		= new Rect((SCREEN_RECT.width - 105)/2, TOOLBAR_RECT.height, 105, 86);
	
	
	/** Rectangle for the content below the preview */
	public static Rect CONTENT_RECT 	= new Rect(0, TOOLBAR_RECT.height + PREVIEW_RECT.height, SCREEN_RECT.width, SCREEN_RECT.height - (TOOLBAR_RECT.height + PREVIEW_RECT.height + BOTTOM_BAR_RECT.height));
	
	
	
	/** Rectangle for the list row icon interface element */
	public static Rect ROW_ICON_RECT 			= new Rect(148, 13, 28, 22);
	
	/** Rectangle for the footer */
	public static final Rect FOOTER_RECT 			= new Rect(0, 164, 176, 36);
	
	
	/** Rectangle for the logo interface element */
	public static final Rect LOGO_RECT 			= new Rect(34, 24, 49, 40);
	
	/** Rectangle for the close icon interface element */
	public static final Rect CLOSE_ICON_RECT		= new Rect(133, 15, 24, 24);
	
	/** Rectangle for listpanes with 32x32 icons interface element */
	public static final Rect SQUARE_32_RECT 		= new Rect(0, 0, 32, 32);
	
	/** Rectangles for 3 labels in panels interface element */
	public static final Rect LABEL_ONE_RECT = new Rect(21, 14, 108, 14);
	public static final Rect LABEL_TWO_RECT = new Rect(21, 30, 108, 14);
	public static final Rect LABEL_THREE_RECT = new Rect(21, 52, 110, 14);
	
	/**Rectangle for divider between three labels and the panel*/
	public static final Rect DIVIDER_RECT = new Rect(25, 47, 132, 1);
	
	/**Rectangle for progress label*/
	public static final Rect PROGRESS_LABEL_RECT = new Rect(100, 55, 60, 10);
	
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
	public static final Rect LIST_HEADER_RECT = new Rect(27,3,143,2*TAB_SIZE.height);
	
	public static final Rect SEARCH_ICON_RECT = new Rect(7, 10, 16, 16);

	/** The size of a small arrow */
	public static final Size SMALL_ARROW_SIZE = new Size(17, 12);
	
	public static final Size ARROW_SIZE = new Size(17, 12);
	public static final Size VERTICAL_ARROW_SIZE = new Size(12, 17);
	public static final Size VERTICAL_ARROW_SIZE_ALT = new Size(12, 17);

	/** Offset / margin of zero */
	public static final int ZERO_OFFSET = 0;
	public static final int ZERO_MARGIN = 0;
	
	/** Check icon for list */
	public static final Rect CHECK_ICON_RECT = new Rect(3, 3, 16, 16);
	
	/** List tab */
	public static final Rect TAB_RECT = new Rect(32, 2, 140, 32);

	/** The cursor line rectangle */
	public static final Rect CURSOR_LINE_RECT = new Rect(0,0,0,13);
	
	public static final Rect CURSOR_LINE_OFFSET_RECT = new Rect(0,14,0,13);
	
	/** The empty cursor rectangle */
	public static final Rect CURSOR_RECT_EMPTY = new Rect(0,28,0,0);
	
	/** Alternate footer rectangle */
	public static final Rect FOOTER_ALT_RECT 			= new Rect(0, 164, 176, 36);
	public static final Rect MARKER_RECT 			= new Rect(0, 0, 16, 16);

	public static final Rect NAV_RECT 			= new Rect(0, 164, 176, 36);

	
	/** Rectangle for the digit icons */
	public static final Rect[] DIGIT_ICON_RECTS = new Rect[] { new Rect(8,  11, 16, 16), new Rect(42,  13, 16, 16), 
		new Rect(79,  15, 16, 16), new Rect(114,  13, 16, 16), new Rect(150,  11, 16, 16)
	};
	
	public static final Point TOP_CENTER_POINT = new Point(SCREEN_RECT.width/2, 0);

	public static final Rect[] TAB_ICON_RECTS = new Rect[] { new Rect(38,  3, 20, 16),
			new Rect(78,  3, 20, 16), new Rect(118,  3, 20, 16)
	};

	public static final Point BOTTOM_CENTER_POINT = new Point(SCREEN_RECT.width/2, 19);
	
	/** Rectangle for tab icon */
	public static final Rect[] TAB_ICON_RECTS_ALT = new Rect[] { new Rect(35,  3, 21, 16),
		new Rect(75,  3, 21, 16), new Rect(115,  3, 21, 16)
	};
	
	public static final int ICON_SPACING = 20;

	/** Rectangle for the status icon strip */
	public static final Rect STATUS_RECT = new Rect(0, 165, 176, 33);
	
	/** Rectangle array for item text rectangles */
	public static final Rect[] ITEM_RECTS = new Rect[] { new Rect(10, -14, 156, 14), new Rect(10, 2, 156, 14),
		new Rect(10, 16, 156, 14) };
	
	/** Rectangle for the header text */
	public static final Rect HEADER_TEXT_RECT	= new Rect(5, 2, 166, 14);
	
	/** Rectangle for the tag */
	public static final Rect TAG_RECT = new Rect(2, 0, 30, 14);
	
	/** Rectangle for the dot icon */
	public static final Rect DOT_ICON_RECT = new Rect(27, 1, 12, 12);
	
	/** Rectangle for the title or text field title */
	public static final Rect TITLE_BAR_TEXT_RECT = new Rect(43, 0, 118, 14);
	
	/** The typical height of a line */
	public static final int LINE_HEIGHT = 10;

	/** Rectangle for a strip with text */
	public static final Rect TOP_STRIP_RECT = new Rect(0, 164, 176, 36);

	/** Rectangles for grid icons */
	public static final Rect[] SMALL_ICON_RECTS = new Rect[] { new Rect(38,  3, 16, 16), new Rect(78,  3, 16, 16),
		new Rect(118,  3, 16, 16) };

	public static final Point CENTER_POINT = new Point(SCREEN_RECT.width/2, 19);

	/** Rectangle for sub-header 2 */
	public static final Rect FOOTER2_RECT = new Rect(0, 0, SCREEN_RECT.width, 25);
	
	/** sub header rect **/
	public static final Rect SUB_HEADER_RECT 			= new Rect(24, 3, SCREEN_RECT.width - 48, 21);
	
	/** icon rect a **/
	public static final Rect ICON_A_RECT				= new Rect(4, 4, 16, 16);
	
	/** icon rect b **/
	public static final Rect ICON_B_RECT				= new Rect(4, 4, 16, 16);
	
	/** dialog rect **/
	public static final Rect DIALOG_RECT 				= new Rect(8, 70, 156, 60);
	
	/** inner dialog rect **/
	public static final Rect INNER_DIALOG_RECT 				= new Rect(5, 5, 146, 50);
	
	/** Rectangle for sub-header 3 */
	public static final Rect FOOTER3_RECT = new Rect(0, 164, 176, 36);
	
	/** below sub-header 2 **/
	public static final Rect BELOW_HEADER_RECT = new Rect(0, FOOTER2_RECT.height, SCREEN_RECT.width, BODY_RECT.height - FOOTER2_RECT.height);
	
	/** top bar **/
	public static final Rect TOP_BAR_RECT_ALT = new Rect(0, 164, 176, 36);
	
	/** Rectangle for the message widget **/
	public static final Rect MESSAGE_RECT	= new Rect(0, 0, 176, 16);		
	
	
	public static final Rect PROMPT_RECT = new Rect(9, 15, 160, 20);
	
	public static final Rect PROMPT2_RECT = new Rect(7, 13, 164, 24);
	
	public static final Rect CLOSE_X_RECT = new Rect(221, 6, 16, 16);
	
	/** The size of the input row rectangle */
	public static final Size INPUT_SIZE = new Size(156, 20);
	
	/** Button rectangle */
	public static final Rect BUTTON_RECT = new Rect(0,0,156,20);
	
	public static final Rect HINT_RECT = new Rect(10, 8, 156, 10);
	
	public static final Rect ROW_ONE_RECT = new Rect(10, 30, 150, 18);
	
	public static final Rect ROW_TWO_RECT = new Rect(10, 50, 150, 18);
	
	/** The height of each row */
	public static final int ROW_HEIGHT = 18;
	
	public static final Rect LIST_PANE_RECT = new Rect(5, 30, 166, 160);
	
	public static final Rect SUB_HEADER2_RECT	= new Rect(5, 10, 156, 18);

	
	
	/** the rect for the input panel **/
	public static final Rect INPUT_RECT = new Rect(10, 30, 146, 18);
	
	/** the row height of the input panel **/
	public static final int INPUT_ROW_HEIGHT = 18;
	
	public static final Rect BOTTOM_ACTION_RECT = new Rect(28, SCREEN_RECT.height - BOTTOM_BAR_RECT.height - 10, SCREEN_RECT.width - 56, 0);
	public static final Rect BOTTOM_ACTION_LINE_RECT = new Rect(0, SCREEN_RECT.height - BOTTOM_BAR_RECT.height, SCREEN_RECT.width - 56, 0);

	
	/** popup rect */
	public static final Rect POPUP_RECT = new Rect(80, 180, 80, 100);
	
	/** The margin on the right size of the menu items */
	public static final int POPUP_MARGIN = 5;
	
	/** The scrollbar rectangle */
	public static final Rect SCROLLBAR_RECT = new Rect(150, 5, 10, 200);
	
	public static final int SCROLLBAR_WIDTH = 20;
	
	/** Small button size for column lists */
	public static final Size BUTTON_SIZE_SMALL = new Size(40, 12);
	
	/** generic gap */
	public static final int BUTTON_GAP = 10;
	
	public static final Rect SCROLL_KNOB_RECT = new Rect(BOTTOM_ACTION_RECT.width - BUTTON_GAP - SCROLLBAR_WIDTH, 5, 10, 10);
	
	/** full body rect */
	public static final Rect FULL_BODY_RECT = new Rect(0,0,SCREEN_RECT.width, SCREEN_RECT.height - BOTTOM_BAR_RECT.height);
	
	public static final Rect ASIDE_RECT = new Rect(5, 28, 166, 165);
	
	/** generic small pad */
	public static final int PAD_SMALL = 5;
	public static final int PAD_TINY = PAD_SMALL;


	/** the mid body rect **/
	public static final Rect MID_BODY_RECT = new Rect(0, 41, SCREEN_RECT.width, SCREEN_RECT.height - BOTTOM_BAR_RECT.height - 41);

	/** the standard margin A **/
	public static final int MARGIN_A = 8;
		
	/** the standard margin B **/
	public static final int MARGIN_B = 8;
	
	/** 32x32 rect */
	public static final Rect ICON_LARGE_RECT = new Rect(4, 4, 32, 32);
	
	/** rect for 2nd row icons */
	public static final Rect SMALL_BADGE_RECT = new Rect(12,12,16,16);
	
	/** title for time view **/
	public static final Rect TIME_TITLE_RECT = new Rect(60, 3, 105, 19);
	
	public static final Rect SUBTITLE_ALT_RECT = new Rect(60, 20, 91, 19);
	
	/** time rect **/
	public static final Rect TIME_RECT = new Rect(43, 3, 125, 19);
	
	/** date rect **/
	public static final Rect DATE_RECT = new Rect(43, 21, 82, 19);
	
	/** rect for underline under time/date **/
	public static final Rect UNDERLINE_RECT = new Rect(135,28,35,5);
	
	/** list body rect */
	public static final Rect LIST_BODY_RECT = new Rect(0,46, SCREEN_RECT.width, 149);
	
	public static final Rect LIST_ITEM_RECT = new Rect(10,0, 150, LIST_BODY_RECT.height);

	/** rect for selection arrow left of the alternate subtitle rect */
	public static final Rect LEFT_ARROW_RECT = new Rect(SUBTITLE_ALT_RECT.x - 7 - 5, 23, 9, 13);
	
	/** rect for selection arrow right of the alternate subtitle rect */
	public static final Rect RIGHT_ARROW_RECT = new Rect(SUBTITLE_ALT_RECT.x + SUBTITLE_ALT_RECT.width + 7, 23, 9, 13);

	public static final Size SIZE_140_41 =  new Size(140, 41);
	
	public static final Rect THUMB_RECT = new Rect(24,10,24,24);
	public static final Rect SEARCH_LABEL_RECT = new Rect(55,5,85,16);
	public static final Rect SEARCH_HINT_RECT = new Rect(55,20,85,16);
	public static final Rect CHECK_BOX_RECT = new Rect(2,3,20,18);
	public static final Rect DIVIDER_LINE_RECT = new Rect(58,37,92,2);

	
	/** standard list item size **/
	public static final Size SIZE_SCREEN_WIDTH = new Size(SCREEN_RECT.width, 23);
	
	/** rect for bg on lists with switches **/
	public static final Rect SWITCH_RECT = new Rect(5, 5, 38, 12);
	
	/** rect for a track background **/
	public static final Rect PROGRESS_TRACK_RECT = new Rect(71, 4, 90, 16);
	
	/** rect for icon slot **/
	public static final Rect ICON_SLOT_RECT = new Rect(46, 3, 16, 16);
	
	public static final Rect FULL_SCREEN_RECT = new Rect(0, 0, 176, 200);
	
	public static final Rect WIDE_BUTTON_RECT = new Rect(38, 20, 100, 20);
	
	/** rect for narrow mid body */
	public static final Rect MID_BODY2_RECT = new Rect(0, 50, 176, 128);
	
	public static final Rect SIDE_STRIP_RECT = new Rect(169, 50, 4, 128);

	public static final Rect CAPTION_RECT = new Rect(62, 2, 119, 16); 
	public static final Rect CAPTION2_RECT = new Rect(62, 18, 119, 16);
	
	/** rect for a header band */
	public static final Rect HEADER_BAND_RECT = new Rect(0, 0, 176, 41);
	
	public static final Rect PORTRAIT_RECT = new Rect(31, 9, 24, 24); 
	
	public static final Rect FULL_SCREEN2_RECT = new Rect(0,0,176,200);

	/** menu list rect */
	public static final Rect MENU_RECT = new Rect(20,30,140,20);	

	/** submenu list rect */
	public static final Rect SUB_MENU_RECT = new Rect(20,50,140,60);

	/** bottom menu list rect */
	public static final Rect BOTTOM_MENU_RECT = new Rect(20,110,140,60);
	
	/** rect for horizontal rule on a list **/
	public static final Rect RULE_RECT = new Rect(1, 0, 174, 2);
	
	public static final Size SIZE_217_24 = new Size(217, 24);
	
	public static final Rect TOOLBAR_ICON_RECT = new Rect(7, 5, 16, 16);
	
	public static final Rect TOOLBAR_TEXT_RECT = new Rect(28, 4, 188, 18);

	public static final Size SIZE_217_49 = new Size(217,49);
	
	public static final Rect BIG_ICON_RECT = new Rect(27, 10, 32, 32);
	 
	public static final Rect WIDE_LABEL_RECT = new Rect(68, 7, 148, 18);
	
	public static final Rect WIDE_LABEL2_RECT = new Rect(68, 23, 148, 18);
	
	/** content pane */
	public static final Rect CONTENT_BOUNDS_RECT = new Rect(0, 0, SCREEN_RECT.width, SCREEN_RECT.height - BOTTOM_BAR_RECT.height);
	
	public static final Rect PANEL_INNER_RECT = new Rect(2,2,172,24);
	
	public static final Rect SMALL_BADGE2_RECT = new Rect(4,4,16,16);
	
	public static final Rect SHORT_LABEL_RECT = new Rect(3,2,166,20);
	
	public static final Rect TALL_STRIP_RECT = new Rect(0, 35, 170, 165);
	
	public static final Rect NARROW_STRIP_RECT = new Rect(166,37,7,155);
	
	public static final Rect LOWER_PANEL_RECT = new Rect(6,136,156,60);
	
	public static final Rect SUMMARY_RECT = new Rect(5,0,146,55);
	
	public static final Size ICON_LARGE_SIZE = new Size(52,46);
	
	public static final Point SIZE_10_5 = new Point(10,5);
	
	public static final Point SIZE_30_26 = new Point(30,26);
	
	public static final int STATE_NORMAL = 3;
	public static final int STATE_PRESSED = 2;
	
	public static final int BUTTON_LIMIT = 32;
	
	public static final int GRID_COUNT = 3;
	
	public static final Rect OVERLAY_RECT = new Rect(8, 60, 160, 120);
	
	
	
	
	public static final Rect TOP_BAR_RECT = new Rect(0,0,240,20);
	
	public static final Rect MIDDLE_RECT = new Rect(0,20, SCREEN_RECT.width, SCREEN_RECT.height-20-BOTTOM_BAR_RECT.height);
	
	/**
	 * Rectangle for the status bar interface element
	 */
	public static final Rect STATUS_BAR_RECT = new Rect(0, 0, SCREEN_RECT.width, 8);

	public static final int MIN_GAP = 4;

	public static final int HEADER_HEIGHT = 41;

	public static final Rect CORNER_RECT = new Rect(3,1,40,39);
	
	/** Rectangle for a listpanel icon interface element */
	public static final Rect ICON_MINI_RECT = new Rect(7,4,32,32);
	
	public static final Rect WIDE_BUTTON2_RECT = new Rect(60, 14, 100, 20);
	
	/** copy of the screen width constant. */
	public static int WIDTH_COPY = SCREEN_RECT.width;
	
	public static final Rect SIDE_STRIP2_RECT = new Rect(166, 17, 7, 155);
	
	public static final Size SIZE_150_50 = new Size(150,50);
	
	public static final Size SIZE_170_70 = new Size(170,70);
}
