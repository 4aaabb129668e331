/*
 * Loads one locale's translation table from an XML resource on the class path and answers lookups
 * by numeric keyword. setLocale stores the locale, rebuilds the table through loadTranslations,
 * parseStream and readTranslations, then repaints the window manager so the new text shows. The
 * locale's title is used as the resource path and its subtitle as the locale code. Each setLocale
 * call with a non-null locale replaces the table and may replace the version. translate needs such
 * a call to have run first.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds the translations of the current locale.
 */
public class Session { 

	/** Version attribute of the loaded translation file */
	private String version;
	
	/**
	 * Null until setLocale is called; setting a null locale keeps the previous table in place.
	 */
	private MediaInfo localeInfo;
	
	/** Translated strings */
	private Hashtable translations;
	
     /**
      * Keyword numbers passed to translate; each is looked up as its decimal string, so CODE_101
      * must match an entry whose enum attribute is exactly 101.
      */
     public static final int CODE_0    = 0;
     public static final int CODE_1    = 1;
     public static final int CODE_2    = 2;
     public static final int CODE_3    = 3;
     public static final int CODE_4    = 4;
     public static final int CODE_5    = 5;
     public static final int CODE_6    = 6;
     public static final int CODE_7    = 7;
     public static final int CODE_8    = 8;
     public static final int CODE_9    = 9;
     public static final int CODE_10   = 10;
     public static final int CODE_11   = 11;
     public static final int CODE_12   = 12;
     public static final int CODE_13   = 13;
     public static final int CODE_14   = 14;
     public static final int CODE_15   = 15;
     public static final int CODE_16   = 16;
     public static final int CODE_17   = 17;
     public static final int CODE_100  = 100;
     public static final int CODE_101  = 101;
     public static final int CODE_102  = 102;
     public static final int CODE_103  = 103;
     public static final int CODE_104  = 104;
     public static final int CODE_105  = 105;
     public static final int CODE_106  = 106;
     public static final int CODE_107  = 107;
     public static final int CODE_108  = 108;
     public static final int CODE_109  = 109;
     public static final int CODE_110  = 110;
     public static final int CODE_111  = 111;
     public static final int CODE_112  = 112;
     public static final int CODE_113  = 113;
     public static final int CODE_114  = 114;
     public static final int CODE_115  = 115;
     public static final int CODE_116  = 116;
     public static final int CODE_117  = 117;
     public static final int CODE_118  = 118;
     public static final int CODE_119  = 119;
     public static final int CODE_120  = 120;
     public static final int CODE_200  = 200;
     public static final int CODE_201  = 201;
     public static final int CODE_202  = 202;
     public static final int CODE_203  = 203;
     public static final int CODE_204  = 204;
     public static final int CODE_300  = 300;
     public static final int CODE_301  = 301;
     public static final int CODE_302  = 302;
     public static final int CODE_303  = 303;
     public static final int CODE_400  = 400;
     public static final int CODE_401  = 401;
     public static final int CODE_402  = 402;
     public static final int CODE_403  = 403;
     public static final int CODE_404  = 404;
     public static final int CODE_405  = 405;
     public static final int CODE_406  = 406;
     public static final int CODE_407  = 407;
     public static final int CODE_500  = 500;
     public static final int CODE_501  = 501;
     public static final int CODE_502  = 502;
     public static final int CODE_503  = 503;
     public static final int CODE_504  = 504;
     public static final int CODE_505  = 505;
     public static final int CODE_506  = 506;
     public static final int CODE_507  = 507;
     public static final int CODE_508  = 508;
     public static final int CODE_509  = 509;
     public static final int CODE_600  = 600;
     public static final int CODE_601  = 601;
     public static final int CODE_602  = 602;
     public static final int CODE_603  = 603;
     public static final int CODE_604  = 604;
     public static final int CODE_605  = 605;
     public static final int CODE_606  = 606;
     public static final int CODE_607  = 607;
     public static final int CODE_608  = 608;
     public static final int CODE_609  = 609;
     public static final int CODE_610  = 610;
     public static final int CODE_611  = 611;
     public static final int CODE_612  = 612;
     public static final int CODE_613  = 613;
     public static final int CODE_614  = 614;
     public static final int CODE_615  = 615;
     public static final int CODE_616  = 616;
     public static final int CODE_617  = 617;
     public static final int CODE_700  = 700;
     public static final int CODE_701  = 701;
     public static final int CODE_702  = 702;
     public static final int CODE_703  = 703;
     public static final int CODE_704  = 704;
     public static final int CODE_705  = 705;
     public static final int CODE_706  = 706;
     public static final int CODE_800  = 800;
     public static final int CODE_801  = 801;
     public static final int CODE_802  = 802;
     public static final int CODE_803  = 803;
     public static final int CODE_804  = 804;
     public static final int CODE_805  = 805;
     public static final int CODE_806  = 806;
     public static final int CODE_807  = 807;
     public static final int CODE_808  = 808;
     public static final int CODE_809  = 809;
     public static final int CODE_810  = 810;
     public static final int CODE_811  = 811;
     public static final int CODE_812  = 812;
     public static final int CODE_813  = 813;
     public static final int CODE_814  = 814;
     public static final int CODE_815  = 815;
     public static final int CODE_816  = 816;
     public static final int CODE_817  = 817;
     public static final int CODE_818  = 818;
     public static final int CODE_900  = 900;
     public static final int CODE_901  = 901;
     public static final int CODE_902  = 902;
     public static final int CODE_903  = 903;
     public static final int CODE_904  = 904;
     public static final int CODE_905  = 905;
     public static final int CODE_906  = 906;
     public static final int CODE_907  = 907;
     public static final int CODE_908  = 908;
     public static final int CODE_909  = 909;
     public static final int CODE_910  = 910;
     public static final int CODE_1000 = 1000;
     public static final int CODE_1100 = 1100;
     public static final int CODE_1200 = 1200;
     public static final int CODE_1201 = 1201;
     public static final int CODE_1202 = 1202;
     public static final int CODE_1300 = 1300;
	
	public MediaInfo getLocaleInfo() {
		return localeInfo;
	}
	
	public String getLocaleCode() {
		// Needs a locale to have been set, since it reads the stored locale directly.
		return localeInfo.getSubtitle();
	}

	public String getVersion() {
		return version;
	}
	
	/**
	 * Returns the translation of a keyword, or an empty string if there is none.
	 */
	public String translate(int keyword) {
		// Keys are stored as the enum attribute text, so the int is turned into its decimal
		// string: keyword 404 looks up "404", and a padded form such as "0404" in the file would
		// not match.
		String translation = (String)translations.get(new Integer(keyword).toString());
		if (translation == null) {
			// A missing keyword is logged and returned as the empty string, so callers can draw it
			// without a null check.
			Log.log(268435584L, "When trying to find the translation for keyword " + (keyword) + " null was found");
			return "";
		}
		else {
			return translation;
		}
	}
	
	public void setLocale(MediaInfo locale) {
		this.localeInfo = locale;
		// Loading comes before the repaint so the redraw picks up the new strings.
		loadTranslations();
		WindowManager.getInstance().repaint();
	}
	
	private void loadTranslations() {
		if (this.localeInfo != null) {
			Log.log(536871040L, "Using locale file: " + localeInfo.getTitle());
			// A fresh table is made before parsing, so strings from the previous locale are
			// dropped even if this file fails to load.
			translations = new Hashtable();
			try {
				// The title is the resource path, resolved relative to this class's package unless
				// it starts with a slash.
				InputStream is = this.getClass().getResourceAsStream(getLocaleInfo().getTitle());
				this.parseStream(is);
				is.close();
			}
			catch(Exception e) {
				Log.log(268435584L, "Could not read xml file: " + getLocaleInfo().getTitle());
			}
			System.gc();
		}
	}
	
	private void parseStream(InputStream stream) throws IOException {
		try {
			XmlPullParser parser = new KXmlParser();
			parser.setInput(stream, "UTF-8");
			// Errors while walking the document are caught here, so entries read before the error
			// stay in the table.
			try {
				readTranslations(parser);
			}
			catch(Exception e) {
				Log.logException(this, e);
			}
		}
		catch(XmlPullParserException ex) {
			Log.logException(this, ex);
		}
	}
	
	
	/**
	 * Reads tokens until the end of the document, filling translations from string elements and
	 * version from the tvclient_translate element; any exception is passed on to parseStream.
	 */
	private void readTranslations(XmlPullParser parser) throws Exception {
		String key = null, translation = null;
		boolean done = false;
		while (true) {
			// nextToken also returns text, comments and other token kinds; they fall through the
			// switch and are ignored.
			int token = parser.nextToken();
			String name = parser.getName();
	         switch (token) {
	            // start tag
	            case 2:
            		if ("string".equals(name)) {
            			key = parser.getAttributeValue(null, "enum");
            			translation = parser.getAttributeValue(null, "translation");
            			// An entry missing either attribute is skipped; a repeated enum replaces
            			// the earlier translation, so the last one in the file wins.
            			if (key != null && translation != null) {
            				translations.put(key, translation);
            			}
	            	}
	            	else if("tvclient_translate".equals(name)) {
            			// Set to null if the element lacks a version attribute.
            			version = parser.getAttributeValue(null, "version");
	            	}
	               break;

	            // end of document
	            case 1:
	               done = true;
	               break;
	         }
	         // A break inside the switch only leaves the switch, so the flag is needed to end the
	         // loop.
	         if (done) {
	            break;
	         }
		}
	}
}
