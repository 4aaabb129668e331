/*
 * Shows one carousel item's details: a framed thumbnail, three text lines and a progress bar that
 * tracks time through the item's span. handleMessage reads attributes 0 to 4 for the given index
 * from an ItemProvider, fills the labels and frame image, stores the start and end times and sets
 * the bar's maximum. layoutChildren then sets the bar's progress from
 * UrlEncoder.serverTimeMillis() divided by 1000. onEvent repeats that update and asks for a
 * repaint, so the bar advances whenever the observed object fires. paint picks one of two icons by
 * visibility, then draws the children.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class InfoPanel extends DefaultSizeWidget {

    /**
     * The frame's bounds also set the size that item images are scaled to in handleMessage.
     */
    public Widget frame;
    public LineLabel titleLabel;
    public LineLabel subtitle;
    public LineLabel footer;
    public GhostItem progressBar;
    public Image activeIcon;
    public Image idleIcon;
    /**
     * A value of -1 means there is no time span; paint and layoutChildren test startTime > 0, so
     * zero also counts as no span.
     */
    public long startTime = -1;
    public long endTime = -1;
    /**
     * Static, so every InfoPanel reports the same default size; replacing it changes them all.
     */
    public static Size sharedStyle = Layout.SIZE_140_41;

    public Size getDefaultSize() {
        return sharedStyle;
    }

    public InfoPanel() {
        super.paintable = false;
        frame = new Widget();
        frame.setBounds(new Rectangle(Layout.THUMB_RECT));
        frame.setHighlighted(true);
        addChild(frame);
        titleLabel = new LineLabel();
        titleLabel.setBounds(new Rectangle(Layout.SEARCH_LABEL_RECT));
        titleLabel.setFont(Fonts.smallBold);
        titleLabel.setForeground(0xFF63646D);
        titleLabel.setBackground(0xFF274C83);
        titleLabel.setAlign(0);
        titleLabel.setText("");
        addChild(titleLabel);
        subtitle = new LineLabel();
        subtitle.setBounds(new Rectangle(Layout.SEARCH_HINT_RECT));
        subtitle.setFont(Fonts.smallPlain);
        subtitle.setForeground(0xFF63646D);
        subtitle.setBackground(0xFF274C83);
        subtitle.setAlign(0);
        subtitle.setText("");
        addChild(subtitle);
        footer = new LineLabel();
        footer.setBounds(new Rectangle(Layout.CHECK_BOX_RECT));
        footer.setFont(Fonts.smallBold);
        footer.setForeground(0xFF63646D);
        footer.setBackground(0xFF274C83);
        footer.setAlign(0);
        footer.setText("");
        addChild(footer);
        // Progress starts at 0; the real maximum is set for each item in handleMessage.
        progressBar = new GhostItem(1000, 0xFFCCCCCC, 0xFFCCCCCC);
        progressBar.setBounds(new Rectangle(Layout.DIVIDER_LINE_RECT));
        progressBar.setColor(0xFF79A2C8);
        progressBar.setProgress(0);
        addChild(progressBar);
        // Both icons are loaded once here, and paint chooses between them by the widget's
        // visibility.
        activeIcon = ImageResources.getSelectedChannelListitemIcon();
        idleIcon = ImageResources.getChannelListitemIcon();
    }

    public void handleMessage(VirtualList carousel, ItemProvider provider, int index) {
        Object item = provider.getItem(carousel, 0 /*
                 * index for attribute: TITLE
                 */, index);
        // Anything that is not a String, including null, clears the label, so text from the
        // previously shown item does not remain.
        if (item != null && item instanceof String) {
            titleLabel.setText((String) item);
        } else {
            titleLabel.setText("");
        }
        item = provider.getItem(carousel, 1 /*
                 * index for attribute: SUBTITLE
                 */, index);
        if (item != null && item instanceof String) {
            subtitle.setText((String) item);
        } else {
            subtitle.setText("");
        }
        item = provider.getItem(carousel, 2 /*
                 * index for attribute: ICON
                 */, index);
        // An Image is scaled to the frame's size. A String is queued on AsyncLoader with the frame
        // as its target, and the frame keeps its current background here. Anything else gets the
        // broken-image icon.
        if (item instanceof Image) {
            frame.setBackgroundImage(
                    ShapeFactory.scaleToFit(
                    (Image) item,
                    frame.getBounds().width,
                    frame.getBounds().height));
        } else if (item instanceof String) {
            AsyncLoader.enqueue((String) item, frame);
        } else {
            frame.setBackgroundImage(
                    ShapeFactory.scaleToFit(
                    ImageResources.getBrokenImageIcon(),
                    frame.getBounds().width,
                    frame.getBounds().height));
        }
        item = provider.getItem(carousel, 3 /*
                 * index for attribute: FOOTER
                 */, index);
        if (item != null && item instanceof String) {
            footer.setText((String) item);
        } else {
            footer.setText("");
        }
        item = provider.getItem(carousel, 4 /*
                 * index for attribute: TIMEINFO
                 */, index);
        if (item != null && item instanceof TimeSpan) {
            startTime = ((TimeSpan) item).start;
            endTime = ((TimeSpan) item).end;
        } else {
            startTime = -1;
            endTime = -1;
        }
        // With no span both times are -1, so the maximum becomes 0. Example: start 1000 and end
        // 4600 give a maximum of 3600.
        progressBar.setMaximum((int) (endTime - startTime));
        layoutChildren();
    }

    /**
     * Progress is the time elapsed since startTime, in the same units as startTime. Example: now
     * 2800 and start 1000 give 1800 out of a 3600 maximum, which is half the bar.
     */
    private synchronized void layoutChildren() {
        if (startTime > 0) {
            long now = UrlEncoder.serverTimeMillis() / 1000;
            progressBar.setProgress((int) (now - startTime));
        } else {
            progressBar.setProgress(0);
        }
    }

    /**
     * Synchronized with layoutChildren, so each progress update and repaint request comes from one
     * event at a time.
     */
    public synchronized void onEvent(Observable instance) {
        layoutChildren();
        requestRepaint();
    }

    public void paint(GraphicsWrapper dc, Rectangle clipRect) {
        if (super.visible) {
            if (activeIcon != null) {
                dc.drawImage(
                        activeIcon,
                        super.bounds.x,
                        super.bounds.y,
                        20 /*
                         * left | top
                         */);
            }
        } else if (idleIcon != null) {
            dc.drawImage(
                    idleIcon,
                    super.bounds.x,
                    super.bounds.y,
                    20 /*
                     * left | top
                     */);
        }
        titleLabel.paint(dc, clipRect.intersection(titleLabel.getBounds()));
        subtitle.paint(dc, clipRect.intersection(subtitle.getBounds()));
        footer.paint(dc, clipRect.intersection(footer.getBounds()));
        frame.paint(dc, clipRect.intersection(frame.getBounds()));
        // The bar is drawn only while a span is set, matching the zero progress that
        // layoutChildren uses in that case.
        if (startTime > 0) {
            progressBar.paintWithParent(dc, clipRect.intersection(progressBar.getBounds()));
        }
    }
}
