/*
 * Builds a header widget with a centred title label over a background image and a small image
 * child, and supports changing the text or image and copying the header. create is the only
 * constructor path shown; if any setup step throws, the exception is logged and a partly built
 * header is returned. setImage, copy and the copy's own fields assume that titleText and
 * imageWidget were both created.
 */
package unnamed;

/**
 * Header with a title text and a small image, used for SVG content.
 */
public class SvgHeader extends Widget
{
    private Widget imageWidget = null;
    private Control titleText = null;

    public static SvgHeader create()
    {
        SvgHeader header = new SvgHeader();

        try
        {
            header.setBounds(new Rectangle(Layout.FOOTER2_RECT));
            header.setBackgroundImage(ImageResources.getUserDialogsHeaderBackgroundIcon());
            header.setHighlighted(true);
            header.titleText = new Control();
            header.titleText.setHighlighted(false);
            header.titleText.setBounds(new Rectangle(Layout.SUB_HEADER_RECT));
            header.titleText.setFont(Fonts.mediumBold);
            header.titleText.setForeground(-1);
            header.titleText.setAlign(1);
            // The title starts with a translated default text until setText replaces it.
            header.titleText.setText(ServiceRegistry.getInstance().getSession().translate(617));
            header.titleText.setAnimated(false);

            header.addChild(header.titleText);
            header.imageWidget = new StartScreen();
            header.addChild(header.imageWidget);

        }
        catch (Exception exception1)
        {
            Log.logException(SvgHeader.class, exception1);
        }
        
        return header;
    }

    public void setText(String text)
    {
        // The null guard covers a header whose setup failed before the label was created.
        if (titleText != null)
        {
            titleText.setText(text);
        }
        Log.log(1L, "Setting SVG header text to: " + text);
    }

    public void setImage(ResizeEvent resizeEvent)
    {
        // Icons of any size are scaled to 16 by 16 pixels with bilinear filtering before being
        // shown.
        imageWidget.setBackgroundImage(ShapeFactory.scaleBilinear(resizeEvent.getIcon(), 16, 16));
        Log.log(1L, "Setting SVG header image to: " + resizeEvent.getName());
    }

    public SvgHeader copy()
    {
        // The copy gets fresh widgets from create and then takes this header's current text and
        // image. It shares the image object rather than rescaling it.
        SvgHeader header = create();
        header.titleText.setText(titleText.getText());
        header.imageWidget.setBackgroundImage(imageWidget.getBackgroundImage());
        return header;
    }
}
