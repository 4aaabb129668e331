/*
 * Builds the bottom command bar: a widget with a left and a right soft-key label and, when the
 * layout defines a selection rectangle, a clock label that the shared widget timer refreshes.
 * Callers set each label's text either directly or by a text index that the session translates,
 * usually together with a ClickHandler. handleKey runs that handler when the matching soft key is
 * pressed. duplicate builds a new bar through the same factory and carries over the texts and
 * listeners.
 */
package unnamed;

import java.util.TimerTask;

public class CommandBar extends Widget
{
    /**
     * Both labels are null after the constructor and are filled only by createCommandBar, which is
     * why handleKey null-checks them.
     */
    public Control leftLabel;
    public Control rightLabel;
    
    public CommandBar() {
        this.leftLabel = null;
        this.rightLabel = null;
    }
    
    /**
     * Every bar built here gets the same layout rectangles, font and colours. The plain
     * constructor leaves both labels null, so bars should come from this factory.
     */
    public static CommandBar createCommandBar() {
        final CommandBar commandBar = new CommandBar();
        commandBar.setBounds(new Rectangle(Layout.BOTTOM_BAR_RECT));
        commandBar.setBgColor(-14220822);
        commandBar.setBackgroundImage(ImageResources.getMainBottomIcon());
        commandBar.setHighlighted(true);
        // The left label's width follows its text: the smallBold width plus 5 pixels, so a text 40
        // pixels wide gives a 45-pixel label. Both setters recompute it, and setTextIndex measures
        // the session's translation of the index.
        commandBar.leftLabel = new Control() {
            public void setText(final String s) {
                super.setText(s);
                ((Widget)this).bounds.width = Fonts.smallBold.stringWidth(s) + 5;
            }
            
            public void setTextIndex(final int textIndex) {
                super.setTextIndex(textIndex);
                ((Widget)this).bounds.width = Fonts.smallBold.stringWidth(ServiceRegistry.getInstance().getSession().translate(textIndex)) + 5;
            }
        };
        commandBar.leftLabel.setBounds(new Rectangle(Layout.TOP_LEFT_BUTTON_RECT));
        commandBar.leftLabel.setFont(Fonts.smallBold);
        commandBar.leftLabel.setForeground(-1);
        commandBar.leftLabel.setAlign(1);
        commandBar.leftLabel.setPadding(-6);
        commandBar.leftLabel.setBackground(-2236963);
        commandBar.leftLabel.setShadowColor(-8618359);
        commandBar.leftLabel.setFocusable(false);
        commandBar.addChild(commandBar.leftLabel);
        // The clock exists only when the layout has a selection rectangle, so bars on other
        // layouts have just the two labels.
        if (Layout.SELECTION_RECT != null) {
            final LineLabel clockLabel = new LineLabel();
            clockLabel.setBounds(new Rectangle(Layout.SELECTION_RECT));
            clockLabel.setFont(Fonts.smallBold);
            clockLabel.setForeground(-1);
            clockLabel.setAlign(1);
            clockLabel.setText(UrlEncoder.formatHourMinute(UrlEncoder.serverDate()));
            commandBar.addChild(clockLabel);
            // Updates the clock once a minute.
            Widget.timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    // The exception is caught inside the task because an uncaught one would end
                    // the java.util.Timer thread and with it every other task on the shared timer.
                    // Each createCommandBar call, duplicate included, schedules a task of its own.
                    try {
                        clockLabel.setText(UrlEncoder.formatHourMinute(UrlEncoder.serverDate()));
                        clockLabel.requestRepaint();
                    }
                    catch (Exception ex) {
                        Log.logException(CommandBar.class, ex);
                    }
                }
            }, 0L, 60000L);
        }
        // The right label is a plain Control, so this class does not recompute its width from the
        // text as it does for the left label.
        commandBar.rightLabel = new Control();
        commandBar.rightLabel.setBounds(new Rectangle(Layout.TOP_RIGHT_BUTTON_RECT));
        commandBar.rightLabel.setFont(Fonts.smallBold);
        commandBar.rightLabel.setForeground(-1);
        commandBar.rightLabel.setAlign(2);
        commandBar.rightLabel.setPadding(-7);
        commandBar.rightLabel.setBackground(-2236963);
        commandBar.rightLabel.setShadowColor(-8618359);
        commandBar.rightLabel.setFocusable(false);
        commandBar.addChild(commandBar.rightLabel);
        return commandBar;
    }
    
    /**
     * Sets the text by translation index, and the left label's override also resizes it. Unlike
     * the *Action setters, these plain setters request no repaint.
     */
    public void setLeftValue(final int textIndex) {
        this.leftLabel.setTextIndex(textIndex);
    }
    
    public void setLeftText(final String text) {
        this.leftLabel.setText(text);
    }
    
    public String getLeftText() {
        return this.leftLabel.getText();
    }
    
    public void setRightValue(final int textIndex) {
        this.rightLabel.setTextIndex(textIndex);
    }
    
    public void setRightText(final String text) {
        this.rightLabel.setText(text);
    }
    
    /**
     * The listener is set first, then the text, then a repaint. An empty text with a null
     * listener, as StreamController passes on the right, gives a blank label that handleKey
     * ignores.
     */
    public void setLeftTextAction(final String text, final ClickHandler listener) {
        this.leftLabel.setListener(listener);
        this.leftLabel.setText(text);
        this.leftLabel.requestRepaint();
    }
    
    public void setRightTextAction(final String text, final ClickHandler listener) {
        this.rightLabel.setListener(listener);
        this.rightLabel.setText(text);
        this.rightLabel.requestRepaint();
    }
    
    public void setLeftValueAction(final int textIndex, final ClickHandler listener) {
        this.leftLabel.setListener(listener);
        this.leftLabel.setTextIndex(textIndex);
        this.leftLabel.requestRepaint();
    }
    
    public void setRightValueAction(final int textIndex, final ClickHandler listener) {
        this.rightLabel.setListener(listener);
        this.rightLabel.setTextIndex(textIndex);
        this.rightLabel.requestRepaint();
    }
    
    /**
     * Builds a fresh bar from the factory and copies each label's current text and the very same
     * listener object, so both bars share their handlers. Only text is copied, through setText;
     * the left label then resizes to it.
     */
    public Widget duplicate() {
        final CommandBar commandBar = createCommandBar();
        commandBar.leftLabel.setText(this.leftLabel.getText());
        commandBar.leftLabel.setListener(this.leftLabel.getListener());
        Log.log(67108864L, "left action: " + this.leftLabel.getListener());
        commandBar.rightLabel.setText(this.rightLabel.getText());
        commandBar.rightLabel.setListener(this.rightLabel.getListener());
        return commandBar;
    }
    
    /**
     * Alias of createCommandBar.
     */
    public static CommandBar create() {
        return createCommandBar();
    }

    /**
     * Alias of duplicate.
     */
    public Widget copy() {
        return duplicate();
    }

    /**
     * Aliases of the text-with-action setters.
     */
    public void setLeft(final String text, final ClickHandler listener) {
        setLeftTextAction(text, listener);
    }

    public void setRight(final String text, final ClickHandler listener) {
        setRightTextAction(text, listener);
    }
    /**
     * Soft keys: a press of -6 runs the left label's action, -7 the right label's.
     */
    public boolean handleKey(final KeyEvent e) {
        // Only events of type 1 are checked. A handled soft key returns true. Any other event, or
        // a soft key whose label has no listener, goes on to Widget.handleKey.
        if (e.getType() == 1) {
            if (e.getCode() == -6 && this.leftLabel != null && this.leftLabel.getListener() != null) {
                this.leftLabel.getListener().onActivate(this.leftLabel);
                return true;
            }
            if (e.getCode() == -7 && this.rightLabel != null && this.rightLabel.getListener() != null) {
                this.rightLabel.getListener().onActivate(this.rightLabel);
                return true;
            }
        }
        return super.handleKey(e);
    }
}
