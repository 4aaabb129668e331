/*
 * Reads SVG-like markup from a pull parser into a list of ready-made widgets. Reading runs until
 * the end tag of an "event" element or the end of the document. text elements become styled
 * LineLabels, image elements become KeyPressButtons, and userDialog elements are handed to a
 * nested SvgDialogParser whose root is added. Items are appended in document order to a vector
 * that parse never clears, so repeated calls on the same instance add to it. setMode must be
 * called before parse for the "full" image layout to apply. Any exception is logged and ends the
 * parse, and the items gathered so far are kept.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SvgParser extends Protocol
{
    /**
     * Of these states, only STATE_TEXT changes behaviour, by letting a text event fill the pending
     * label. The other states are only recorded.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_EVENT = 1;
    public static final int STATE_START_TAG = 2;
    public static final int STATE_END_TAG = 3;
    public static final int STATE_TEXT = 4;
    public static final int STATE_IMAGE = 5;
    public static final int STATE_USER_DIALOG = 6;

    private Vector items = new Vector();
    private LineLabel currentText;
    private String mode;

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public void parse(XmlPullParser xpp)
    {
        try
        {
            int state = STATE_NONE;
            boolean done = false;
            // Because the first step is next, the event the parser is on when parse is called is
            // skipped.
            int eventType = xpp.next();    // Go directly into first element...
            currentText = null;

            // Parser event types: 1 end of document, 2 start tag, 3 end tag, 4 text
            do
            {
                switch (eventType)
                {
                case 2:
                    String tag = xpp.getName();
                    if ("event".equals(tag))
                    {
                        state = STATE_EVENT;
                    }
                    else if ("text".equals(tag))
                    {
                        String fontSizeString = xpp.getAttributeValue(null, "font-size");
                        String fillString = xpp.getAttributeValue(null, "fill");
                        String fillOpacityString = xpp.getAttributeValue(null, "fill-opacity");
                        String fontWeigthString = xpp.getAttributeValue(null, "font-weight");
                        String fontStyleString = xpp.getAttributeValue(null, "font-style");
                        String textDecoString = xpp.getAttributeValue(null, "text-decoration");

                        int fontFace = Font.FACE_SYSTEM;
                        int fontSize = Font.SIZE_SMALL;
                        int fontStyle;

                        // The style flags are combined with OR, and each comparison ignores case.
                        // For example, font-weight="bold" with font-style="Italic" gives
                        // STYLE_BOLD | STYLE_ITALIC.
                        fontStyle = (textDecoString != null && textDecoString.toUpperCase().equals("UNDERLINE")) ? Font.STYLE_UNDERLINED : 0;
                        fontStyle |= (fontStyleString != null && fontStyleString.toUpperCase().equals("ITALIC")) ? Font.STYLE_ITALIC : 0;
                        fontStyle |= (fontWeigthString != null && fontWeigthString.toUpperCase().equals("BOLD")) ? Font.STYLE_BOLD : 0;

                        double fillOpacity = 1.0;
                        if (fillOpacityString != null)
                        {
                            // A malformed opacity throws NumberFormatException, which the outer
                            // catch logs, ending the parse.
                            fillOpacity = Double.parseDouble(fillOpacityString);
                        }
                        if (fontSizeString != null)
                        {
                            if (fontSizeString.equals("small"))
                            {
                                fontSize = Font.SIZE_SMALL;
                            }
                            else if (fontSizeString.equals("medium"))
                            {
                                fontSize = Font.SIZE_MEDIUM;
                            }
                            else if (fontSizeString.equals("large"))
                            {
                                fontSize = Font.SIZE_LARGE;
                            }
                            else
                            {
                                // Value in pixels: below 15 is small, above 19 is large, else medium
                                int pxsize = Character.isDigit(fontSizeString.charAt(fontSizeString.length() - 1))
                                        ? Integer.parseInt(fontSizeString) : SvgUtils.parseLength(fontSizeString, 0);
                                if (pxsize < 15)
                                {
                                    fontSize = Font.SIZE_SMALL;
                                }
                                else if (pxsize > 19)
                                {
                                    fontSize = Font.SIZE_LARGE;
                                }
                                else
                                {
                                    fontSize = Font.SIZE_MEDIUM;
                                }
                            }

                        }

                        currentText = new LineLabel();
                        Font font = Font.getFont(fontFace, fontStyle, fontSize);
                        if (fillString != null)
                        {
                            currentText.setColors(ShapeFactory.parseColor(fillString, fillOpacity));
                        }
                        else
                        {
                            // When no fill is given, the colour is black, but any fill-opacity
                            // still applies.
                            currentText.setColors(ShapeFactory.parseColor("#000000", fillOpacity));
                        }
                        currentText.setAlign(0);

                        currentText.setFont(font);
                        state = STATE_TEXT;
                    }
                    else if ("image".equals(tag))
                    {
                        String cacheLocation = xpp.getAttributeValue(null, "src");
                        String href = xpp.getAttributeValue(null, "xlink:href");

                        // An image element without src produces no widget but still sets the
                        // state.
                        if (cacheLocation != null)
                        {
                            boolean enabled = true;
                            Rectangle bounds = new Rectangle(Layout.FOOTER2_RECT);
                            // The "full" mode uses the area below the header and disables the
                            // button. A non-empty link also disables it in either mode, and the
                            // link is passed to the button as its href.
                            if (mode != null && mode.equals("full"))
                            {
                                bounds = new Rectangle(Layout.BELOW_HEADER_RECT);
                                enabled = false;
                            }
                            if (href != null && href.length() > 0)
                            {
                                enabled = false;
                            }

                            KeyPressButton imageWidget = new KeyPressButton(bounds, cacheLocation, ImageResources.getLoadingIcon(), false);
                            if (imageWidget != null)
                            {
                                imageWidget.setHref(href);
                                items.addElement(imageWidget);
                                imageWidget.setEnabled(enabled);
                            }
                        }

                        state = STATE_IMAGE;
                    }
                    else if ("userDialog".equals(tag))
                    {
                        Protocol dialogParser = new SvgDialogParser();
                        // The nested parser reads from the same pull parser, so this loop
                        // continues from wherever the dialog parser stopped.
                        dialogParser.parse(xpp);
                        if (((SvgDialogParser) dialogParser).getSvgRoot() != null)
                        {
                            ((SvgDialogParser) dialogParser).getSvgRoot().setEnabled2(false);
                            items.addElement(((SvgDialogParser) dialogParser).getSvgRoot());
                        }
                        state = STATE_USER_DIALOG;
                    }
                    else
                    {
                        state = STATE_NONE;
                    }
                    break;
                case 3:
                    // Only the end tag of "event" stops the loop early. Every end tag resets the
                    // state, so text that follows a closing tag inside a text element is ignored.
                    if (xpp.getName().equals("event"))
                    {
                        done = true;
                    }
                    state = STATE_NONE;
                    break;
                case 4:
                    switch (state)
                    {
                    case STATE_TEXT:
                        // The label is added to items only when a text event arrives, so a text
                        // element with no text content adds nothing.
                        if (currentText != null)
                        {
                            currentText.setText(xpp.getText());
                            if (currentText != null)
                            {
                                items.addElement(currentText);
                            }
                        }
                        break;
                    default:
                        break;
                    }
                    break;
                default:
                    break;
                }
                eventType = xpp.next();
            }
            while ((eventType != 1) && (!done));
        }
        catch (XmlPullParserException xpx)
        {
            Log.logException(this, xpx);
        }
        catch (Exception ex)
        {
            Log.logException(this, ex);
        }
    }

    /**
     * The live vector is returned, so changes made by the caller affect this parser's list.
     */
    public Vector getItems()
    {
        return items;
    }
}
