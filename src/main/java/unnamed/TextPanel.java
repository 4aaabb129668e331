package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextPanel extends DefaultSizeWidget {

    public LineLabel label3 = new LineLabel();
    
    public static Size defaultDimension = Layout.INPUT_SIZE; 
    
    public Size getDefaultSize() {
        return defaultDimension;
    }

    public TextPanel() {
        label3.setBounds(new Rectangle(Layout.BUTTON_RECT));
        label3.setFont(Fonts.smallBold);
        label3.setForeground(0xff63646d);
        label3.setBackground(0xff274c83);
        label3.setAlign(0);
        label3.setText("");
        addChild(label3);
        
    }
    
    public void handleMessage(VirtualList list, ItemProvider itemProvider,
                    int index) {
            Object item = itemProvider.getItem(list, 0, index);
            if (item != null && item instanceof String) {
                label3.setText((String) item);
            }
    }
    

    public void paint(GraphicsWrapper g, Rectangle r) {
        if (visible) {
            g.drawImage(ImageResources.getGuideSelectedListitemIcon(), bounds.x, bounds.y, Graphics.LEFT | Graphics.TOP);
        } else {
            g.setColor(0xffe3e3e3);
            g.drawLine(bounds.x, bounds.y, bounds.x + bounds.width - 8 , bounds.y);
            g.drawLine(bounds.x, bounds.y + bounds.height, bounds.x + bounds.width - 8, bounds.y + bounds.height);
        }
        label3.paint(g, r.intersection(label3.getBounds()));
    }
    
}
