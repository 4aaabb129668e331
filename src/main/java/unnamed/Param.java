/*
 * Multi-tap text entry field for keypad input: digit keys cycle through character groups, a
 * background thread commits the character being cycled after a pause, and paint wraps the text
 * into pages with a cursor. The text is held in three parts: committed before the cursor, pending
 * for the single character being cycled, and suffix after the cursor, with cursorIndex kept equal
 * to committed's length. handleKey resets holdTicks to 10 on each handled press. The worker thread
 * counts it down every 5 ms in phone mode or every 100 ms otherwise and commits pending once it
 * reaches zero. Cursor moves and deactivate commit pending first, then shift characters between
 * committed and suffix.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public class Param
        extends Widget {

    /**
     * Used both as the number of border rings paint draws and as the padding between the edge and
     * the text.
     */
    private int inset = 0;//inset < offset,padding. The space between objects.
    /**
     * Colour of the inner border rings.
     */
    private int fillColor = 0;
    /**
     * Colour used for the text and the cursor; setInset writes it.
     */
    private int textColor = 0;
    private int cursorIndex = 0;//text cursor position
    private boolean underlineOn = false;
    /**
     * Countdown before the pending character is committed. It is set by handleKey and decremented
     * by the worker thread, with both writes done while holding this object's lock.
     */
    private int holdTicks = 0;
    /**
     * committed holds the text before the cursor, suffix the text after it, and pending the one
     * character still being cycled, or "" when there is none.
     */
    private String committed = null;
    private String suffix = null;
    private Thread worker = null;
    private String pending = "";
    /**
     * True while the field accepts editing keys. When it is false, handleKey passes keys to the
     * superclass, and the worker only yields once per pass before running the rest of its loop.
     */
    private boolean active2 = false;
    /**
     * Applied to pending when the text is displayed or committed, not when it is stored; in text
     * mode the star key toggles it.
     */
    private boolean uppercase = true;
    private boolean masked = false;//shows * for each character
    private boolean phoneMode = false;
    private Font font = null;
    private Font focusFont = null;
    private boolean showBorder = true;
    /**
     * Character groups for each key. The first press gives a group's first character, and further
     * presses step through the group.
     */
    private String zeroChars = null,
            oneChars = null,
            twoChars = null,
            threeChars = null,
            fourChars = null,
            fiveChars = null,
            sixChars = null,
            sevenChars = null,
            eightChars = null,
            nineChars = null,
            starKey = null,
            hashKey = null;
    /**
     * Initial text colour.
     */
    private int initialFill = 0;

    /**
     * Chooses the key groups and the worker's tick length by phoneMode, and starts the worker at
     * once. The worker loops with no exit condition, so each Param keeps a thread running.
     */
    public Param(
            Font font,
            Font focusFont,
            int inset,
            boolean masked,
            boolean phoneMode,
            boolean showBorder) {
        this.font = font;
        this.focusFont = focusFont;
        this.inset = inset;
        fillColor = 0x254565;
        textColor = initialFill;
        uppercase = true;
        this.masked = masked;
        this.phoneMode = phoneMode;
        this.showBorder = showBorder;
        if (phoneMode) {
            worker = new Thread(new Runnable() {

                // With holdTicks reset to 10, a character is committed after about 50 ms without a
                // press.
                public int delay = 5;

                public void run() {
                    while (true) {
                        try {
                            while (true) {
                                // Only yields the processor when inactive; the commit and
                                // countdown steps below still run.
                                if (!checkActive(Param.this)) {
                                    Thread.yield();
                                }
                                // Commits only once the countdown has reached zero, so a further
                                // press of the same key inside the pause steps pending on to the
                                // next character instead of adding a new one.
                                if (pendingOf(Param.this) != "" && holdTicksOf(Param.this) == 0) {
                                    commitTo(Param.this, pendingOf(Param.this));
                                }
                                if (holdTicksOf(Param.this) != 0) {
                                    decrementHold(Param.this);
                                }
                                Thread.sleep(delay);
                            }
                        } catch (Exception e) {
                            Log.logException(this, e);
                        }
                    }
                }
            });
            // In phone mode each group is a single character, so keys enter digits, star and hash
            // directly.
            zeroChars = "0";
            oneChars = "1";
            twoChars = "2";
            threeChars = "3";
            fourChars = "4";
            fiveChars = "5";
            sixChars = "6";
            sevenChars = "7";
            eightChars = "8";
            nineChars = "9";
            starKey = "*";
            hashKey = "#";
        } else {
            worker = new Thread(new Runnable() {

                // With holdTicks reset to 10, a pause of about one second commits the character
                // being cycled.
                public int delay = 100;

                public void run() {
                    while (true) {
                        try {
                            while (true) {
                                if (!checkActive(Param.this)) {
                                    Thread.yield();
                                }
                                if (pendingOf(Param.this) != "" && holdTicksOf(Param.this) == 0) {
                                    commitTo(Param.this, pendingOf(Param.this));
                                }
                                if (holdTicksOf(Param.this) != 0) {
                                    decrementHold(Param.this);
                                }
                                Thread.sleep(delay);
                            }
                        } catch (Exception e) {
                            Log.logException(this, e);
                        }
                    }
                }
            });
            zeroChars = "+0";
            oneChars = ".,?!'@:;/()*1";
            twoChars = "abc\ufffd\ufffd2";
            threeChars = "def\ufffd3";
            fourChars = "ghi4";
            fiveChars = "jkl5";
            sixChars = "mno\ufffd6";
            sevenChars = "pqrs7";
            eightChars = "tuv\ufffd8";
            nineChars = "wxyz9";
            starKey = "*";
            // Hash gives a space on the first press and '#' on the second.
            hashKey = " #";
        }
        committed = "";
        suffix = "";
        pending = "";
        active2 = true;
        worker.start();
    }

    /**
     * Only event type 1 is handled here, and only while the field is active and enabled;
     * everything else goes to the superclass. holdTicks is reset for every handled key, including
     * the cursor and delete keys. The negative codes map to backspace, left, right and deactivate,
     * as the calls show.
     */
    public boolean handleKey(KeyEvent event) {
        if (event.getType() != 1 || !active2 || !enabled) //key pressed
        {
            return super.handleKey(event);
        }
        synchronized (this) {
            holdTicks = 10;
        }
        switch (event.getKeyCode()) {
            case Canvas.KEY_NUM0:
                appendKey(zeroChars);
                return true;
            case Canvas.KEY_NUM1:
                appendKey(oneChars);
                return true;
            case Canvas.KEY_NUM2:
                appendKey(twoChars);
                return true;
            case Canvas.KEY_NUM3:
                appendKey(threeChars);
                return true;
            case Canvas.KEY_NUM4:
                appendKey(fourChars);
                return true;
            case Canvas.KEY_NUM5:
                appendKey(fiveChars);
                return true;
            case Canvas.KEY_NUM6:
                appendKey(sixChars);
                return true;
            case Canvas.KEY_NUM7:
                appendKey(sevenChars);
                return true;
            case Canvas.KEY_NUM8:
                appendKey(eightChars);
                return true;
            case Canvas.KEY_NUM9:
                appendKey(nineChars);
                return true;
            case Canvas.KEY_STAR:
                if (phoneMode) {
                    appendKey(starKey);
                } else {
                    uppercase = !uppercase;
                }
                return true;
            case Canvas.KEY_POUND:
                appendKey(hashKey);
                return true;
            case -8:
                backspace();
                return true;
            case -3:
                moveCursorLeft();
                return true;
            case -4:
                moveCursorRight();
                return true;
            case -5:
                deactivate();
                return true;
            default:
                return super.handleKey(event);
        }
    }

    /**
     * Showing the field re-enables editing and the caret. Hiding it runs deactivate, which commits
     * pending and moves the cursor to the start.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            layoutChildren();
        } else {
            deactivate();
        }
    }

    /**
     * Multi-tap step. Example with "pqrs7": the first press sets pending to "p", and the next
     * presses give "q", "r", "s", "7", then wrap back to "p". When pending is not in the group,
     * the search ends with i at -1, so the old character is committed and the new group starts at
     * its first character. A match sets i to -2 before the decrement, which keeps it off -1 and
     * skips the commit.
     */
    private synchronized void appendKey(String keys) {
        int length = keys.length();
        if (length != 0) {
            int i = length - 1;
            if (pending.equals("")) {
                pending = keys.substring(0, 1);
            } else {
                while (i >= 0) {
                    if (pending.equals(keys.substring(i, i + 1))) {
                        if (i == length - 1) {
                            pending = keys.substring(0, 1);
                        } else {
                            pending = keys.substring(i + 1, i + 2);
                        }
                        i = -2;
                    }
                    i--;
                }
                if (i == -1) {
                    commitChar(pending);
                    pending = keys.substring(0, 1);
                }
            }
        } else {
            pending = "";
        }
        requestRepaint();
    }

    public void paint(GraphicsWrapper dc, Rectangle clipRect) {
        try {
            // Saves the current clip so it can be restored at the end; the clip is narrowed to
            // clipRect while drawing.
            Rectangle rect = ShapeFactory.toRect(dc);
            ShapeFactory.applyRect(clipRect, dc);
            int linesHeight = 0;
            int linesWidth = 0;
            dc.setFont(font);
            if (super.highlighted) {
                dc.setColor(bgColor);
                dc.setFont(font);
                dc.fillRect(this.bounds.x, this.bounds.y, this.bounds.width - 2, this.bounds.height - 2);
            }
            if (showBorder) {
                if (super.visible) {
                    dc.setFont(focusFont);
                    dc.setStrokeStyle(1);
                    dc.setColor(0xFF0000FF);
                    dc.drawRect(this.bounds.x, this.bounds.y, this.bounds.width - 1, this.bounds.height - 1);
                    dc.setStrokeStyle(0);
                    dc.setColor(fillColor);
                    // Draws inset rings from the outermost inward; with inset 3, the rectangles
                    // sit 3, 2 and 1 pixels inside the outer border.
                    int i = inset;
                    while (i > 0) {
                        dc.drawRect(
                                this.bounds.x + i,
                                this.bounds.y + i,
                                this.bounds.width - 1 - (i + i),
                                this.bounds.height - 1 - (i + i));
                        i--;
                    }
                }
            }
            // This condition reduces to "disabled and not visible", which selects white; every
            // other case uses fillColor.
            if (!enabled && (enabled || !super.visible)) {
                dc.setColor(0xFFFFFFFF);
            } else {
                dc.setColor(fillColor);
            }
            // When not visible, the rings are drawn one pixel further out than the rings drawn for
            // the visible case.
            if (!super.visible) {
                int i = inset;
                while (i > 0) {
                    dc.drawRect(
                            this.bounds.x - 1 + i,
                            this.bounds.y - 1 + i,
                            this.bounds.width + 1 - (i + i),
                            this.bounds.height + 1 - (i + i));
                    i--;
                }
            }
            dc.setStrokeStyle(0);
            dc.setColor(textColor);
            String entireString =
                    committed.concat(uppercase ? pending.toUpperCase() : pending.toLowerCase()).concat(suffix);
            int length = entireString.length();
            // Masking replaces each character with '*' and keeps the length, so the line breaks
            // and cursor offsets below still line up with the real text.
            if (masked) {
                StringBuffer hiddenBuffer = new StringBuffer();
                for (int i = 0; i < length; i++) {
                    hiddenBuffer.append("*");
                }
                entireString = new String(hiddenBuffer);
            }
            Vector lines = new Vector();
            int currentLinePos = 0;
            int currentLine = 1;
            // lineShift is the number of text lines that fit in the height, with a minimum of 1;
            // it is the page size used for scrolling.
            int lineShift = this.bounds.height / dc.getFont().getHeight();
            int currentLineIndex = 1;
            int previousCurrentLineIndex = 0;
            if (lineShift == 0) {
                lineShift = 1;
            }
            int reference = 0;
            // Measures each growing prefix of the current line. Once the width reaches the bounds
            // width minus both insets, the line ends at the last space seen, or just before the
            // overflowing position if there was none. Each line is stored as a start and end pair.
            // currentLineIndex ends as the 1-based number of the line holding the cursor, and
            // previousCurrentLineIndex as the page of the last break.
            for (int i = 0; i < length + 1; i++) {
                linesWidth =
                        dc.getFont().substringWidth(
                        entireString,
                        currentLinePos,
                        i - currentLinePos);
                if (linesWidth >= this.bounds.width - inset - inset) {
                    if (reference <= 0) {
                        reference = i - 1;
                    }
                    previousCurrentLineIndex =
                            lineShift == 0 ? 0 : currentLine / lineShift;
                    currentLine++;
                    lines.addElement(
                            new int[]{currentLinePos, reference});
                    currentLinePos = reference + 1;
                    if (cursorIndex >= i) {
                        currentLineIndex++;
                    }
                    reference = 0;
                } else if (i < length) {
                    if (entireString.charAt(i) == ' ') {
                        reference = i;
                    }
                }
            }
            // An empty text still gets one empty line, so the cursor lookups below always find
            // element 0.
            if (length != 0) {
                lines.addElement(new int[]{currentLinePos, length});
            } else {
                lines.addElement(new int[]{0, 0});
            }
            // reference2 is the 0-based page holding the cursor line. It moves one page further
            // when a pending character ends the last line of a page exactly at the cursor.
            int reference2 = lineShift == 0 ? 0 : (currentLineIndex - 1) / lineShift;
            if (!pending.equals("") & currentLineIndex == (reference2 + 1) * lineShift
                    & ((int[]) lines.elementAt(currentLineIndex - 1))[1] == cursorIndex) {
                reference2++;
            }
            int reference3 = 0;
            // Draws only the lineShift lines of the chosen page. reference3 counts rows from the
            // top, so line positions are relative to the page.
            for (int i = reference2 * lineShift + 1; i < (reference2 + 1) * lineShift + 1; i++) {
                if (i - 1 < lines.size()) {
                    dc.drawString(
                            entireString.substring(
                            ((int[]) lines.elementAt(i - 1))[0],
                            ((int[]) lines.elementAt(i - 1))[1]),
                            this.bounds.x + inset,
                            this.bounds.y + inset + reference3 * dc.getFont().getHeight(),
                            20 /*
                             * left | top
                             */);
                }
                reference3++;
            }
            if (enabled) {
                int cursorXpos;
                int cursorYpos;
                try {
                    // With nothing pending, the caret sits after the committed text on the cursor
                    // line. Otherwise it sits after the pending character, or at the start of the
                    // next row when that character ends its line. A failed lookup puts the caret
                    // at the top-left.
                    if (pending.equals("")) {
                        cursorXpos =
                                dc.getFont().stringWidth(
                                entireString.substring(
                                ((int[]) lines.elementAt(currentLineIndex - 1))[0],
                                cursorIndex));
                        cursorYpos =
                                dc.getFont().getHeight()
                                * ((currentLineIndex - 1) % lineShift);
                    } else if (((int[]) lines.elementAt(currentLineIndex - 1))[1] != cursorIndex) {
                        cursorXpos =
                                dc.getFont().stringWidth(
                                entireString.substring(
                                ((int[]) lines.elementAt(currentLineIndex - 1))[0],
                                cursorIndex + 1));
                        cursorYpos =
                                dc.getFont().getHeight()
                                * ((currentLineIndex - 1) % lineShift);
                    } else {
                        if (currentLineIndex != reference2 * lineShift) {
                            cursorXpos =
                                    dc.getFont().stringWidth(
                                    entireString.substring(cursorIndex, cursorIndex + 1));
                            cursorYpos =
                                    dc.getFont().getHeight()
                                    * ((currentLineIndex - 1) % lineShift + 1);
                        } else {
                            cursorXpos =
                                    dc.getFont().stringWidth(
                                    entireString.substring(cursorIndex, cursorIndex + 1));
                            cursorYpos = 0;
                        }
                    }
                } catch (Exception ex) {
                    Log.logException(this, ex);
                    cursorXpos = 0;
                    cursorYpos = 0;
                }
                // The caret is drawn while a character is pending or while underlineOn is set;
                // layoutChildren sets that flag and deactivate clears it.
                if (pending != "" | underlineOn) {
                    dc.drawLine(
                            this.bounds.x + cursorXpos + 2,
                            this.bounds.y + cursorYpos,
                            this.bounds.x + cursorXpos + 2,
                            this.bounds.y + cursorYpos + dc.getFont().getHeight());
                }
            }
            int fontHeight = dc.getFont().getHeight();
            // Three dots at the bottom right show that text continues on later pages.
            if (reference2 < previousCurrentLineIndex) {
                dc.fillRect(
                        this.bounds.x + this.bounds.width - inset - inset,
                        this.bounds.y + fontHeight * lineShift + 2,
                        2,
                        2);
                dc.fillRect(
                        this.bounds.x + this.bounds.width - inset - inset - 3,
                        this.bounds.y + fontHeight * lineShift + 2,
                        2,
                        2);
                dc.fillRect(
                        this.bounds.x + this.bounds.width - inset - inset - 6,
                        this.bounds.y + fontHeight * lineShift + 2,
                        2,
                        2);
            }
            // Three dots near the top left show that earlier pages exist above the one shown.
            if (reference2 != 0) {
                dc.fillRect(
                        this.bounds.x + inset,
                        this.bounds.y + fontHeight,
                        2,
                        2);
                dc.fillRect(
                        this.bounds.x + inset + 3,
                        this.bounds.y + fontHeight,
                        2,
                        2);
                dc.fillRect(
                        this.bounds.x + inset + 6,
                        this.bounds.y + fontHeight,
                        2,
                        2);
            }
            ShapeFactory.applyRect(rect, dc);
        } catch (Exception ex) {
            Log.logException(this, ex);
        }
    }

    /**
     * Appends the argument, not pending itself, and only when something is pending; the case is
     * fixed at this moment from uppercase.
     */
    private synchronized void commitPending(String character) {
        if (!pending.equals("")) {
            committed =
                    committed.concat(uppercase ? character.toUpperCase() : character.toLowerCase());
            pending = "";
            cursorIndex++;
        }
    }

    private synchronized void commitChar(String character) {
        commitPending(character);
    }

    /**
     * A pending character is discarded on its own; otherwise the last committed character, the one
     * just before the cursor, is removed and suffix is left unchanged.
     */
    private synchronized void backspace() {
        if (pending == "") {
            if (committed.length() > 0) {
                committed = committed.substring(0, committed.length() - 1);
                cursorIndex--;
            }
        } else {
            pending = "";
        }
        requestRepaint();
    }

    /**
     * Example: committed "abc", suffix "", cursor 3 become committed "ab", suffix "c", cursor 2.
     * Pending is committed first, so it moves with the rest of the text.
     */
    private synchronized void moveCursorLeft() {
        if (cursorIndex != 0 && !committed.equals("")) {
            commitChar(pending);
            suffix = committed.substring(cursorIndex - 1).concat(suffix);
            committed = committed.substring(0, cursorIndex - 1);
            cursorIndex--;
            requestRepaint();
        }
    }

    /**
     * Moves the first suffix character onto committed. Nothing happens when suffix is empty, even
     * if the cursor is not yet at the end.
     */
    private synchronized void moveCursorRight() {
        if (cursorIndex
                != committed.concat(uppercase ? pending.toUpperCase() : pending.toLowerCase()).concat(suffix).length()) {
            if (!suffix.equals("")) {
                commitChar(pending);
                committed = committed.concat(suffix.substring(0, 1));
                suffix = suffix.substring(1);
                cursorIndex++;
                requestRepaint();
            }
        }
    }

    /**
     * Despite the name, the value becomes the text colour that paint uses; inset itself is
     * unchanged.
     */
    public void setInset(int insetNewSize) {
        textColor = insetNewSize;
    }

    /**
     * Re-enables editing and the caret without moving the cursor.
     */
    public void layoutChildren() {
        active2 = true;
        underlineOn = true;
    }

    /**
     * After this, all the text sits in suffix with the cursor at 0, so getText still returns the
     * full string and editing resumes from the start.
     */
    public void deactivate() {
        active2 = false;
        commitChar(pending);
        cursorIndex = 0;
        underlineOn = false;
        suffix = getText();
        committed = "";
    }

    public boolean isActive2() {
        return active2;
    }

    /**
     * The full text as displayed, with pending in its current case.
     */
    public String getText() {
        return committed.concat(uppercase ? pending.toUpperCase() : pending.toLowerCase()).concat(suffix);
    }

    /**
     * Replaces only the text before the cursor and keeps suffix; the cursor moves to the end of
     * the prefix.
     */
    public void setPrefix(String prefix) {
        committed = prefix;
        cursorIndex = prefix.length();
    }

    /**
     * These static accessors give the worker's anonymous Runnable access to the private state.
     */
    public static boolean checkActive(Param p) {
        return p.active2;
    }

    public static String pendingOf(Param p) {
        return p.pending;
    }

    public static int holdTicksOf(Param p) {
        return p.holdTicks;
    }

    public static void commitTo(Param p, String s) {
        p.commitPending(s);
    }

    /**
     * Returns the value from before the decrement. It locks p, as handleKey does when it resets
     * the count.
     */
    public static int decrementHold(Param p) {
        synchronized (p) {
            return p.holdTicks--;
        }
    }
}
