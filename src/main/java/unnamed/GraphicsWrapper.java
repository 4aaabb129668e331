/*
 * Thin adapter over a MIDP lcdui Graphics held in a public field. Every method forwards straight
 * to that object, so setGraphics must be called with a live Graphics before any query or draw;
 * otherwise the dereference throws NullPointerException. The Rectangle helpers unpack x, y, width
 * and height into the plain calls. State such as color, font, stroke, clip and translation lives
 * in the wrapped Graphics and persists between calls until changed.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphicsWrapper
{
	/**
	 * The current drawing target. It may be swapped for each paint through setGraphics.
	 */
	public Graphics graphics = null;
	
	public GraphicsWrapper()
	{
	}
	
	/**
	 * Call once per paint pass before handing the wrapper to widgets such as ProgramRow.paint.
	 */
	public void setGraphics(Graphics g)
	{
		graphics = g;
	}
	
    public void translate(int x, int y)
    {
    	graphics.translate(x, y);
    }
    
	public int getTranslateY()
	{
		return graphics.getTranslateY();
	}
	
	/**
	 * Returns the same value as getTranslateY.
	 */
	public int getTranslateYValue()
	{
		return graphics.getTranslateY();
	}
	
	public int getColor()
	{
		return graphics.getColor();
	}
	
	public int getRedComponent()
	{
		return graphics.getRedComponent();
	}
	
	public int getGreenComponent()
	{
		return graphics.getGreenComponent();
	}
	
	public int getBlueComponent()
	{
		return graphics.getBlueComponent();
	}
	
	public int getGrayScale()
	{
		return graphics.getGrayScale();
	}
	
	/**
	 * Each component is taken as 0 to 255 by the MIDP Graphics contract.
	 */
	public void setColorRgb(int red, int green, int blue)
	{
		graphics.setColor(red, green, blue);
	}
	
    /**
     * Takes a packed 0xRRGGBB value.
     */
    public void setColor(int p_rgb)
    {
    	graphics.setColor(p_rgb);
    }
    
	/**
	 * The gray level is 0 to 255 and replaces the current color.
	 */
	public void setGrayScale(int p_gray)
    {
		graphics.setGrayScale(p_gray);
    }
    
	public Font getFont()
	{
		return graphics.getFont();
	}
	
	public void setStrokeStyle(int p_style)
	{
		graphics.setStrokeStyle(p_style);
	}
	
	public int getStrokeStyle()
	{
		return graphics.getStrokeStyle();
	}
	
	public void setFont (Font p_font)
	{
		graphics.setFont(p_font);
	}
	
    /**
     * The getClipX() method returns the current x origin of Graphics clip.
     * @return  The x origin of Graphics clip.
     */
    public int getClipX()
    {
      return graphics.getClipX();
    }

    /**
     * The getClipY() method returns the current y origin of Graphics clip.
     * @return  The y origin of Graphics clip.
     */
    public int getClipY()
    {
      return graphics.getClipY();
    }

    /**
     * The getClipWidth() method returns the current width of Graphics clip.
     * @return  The width of Graphics clip.
     */
    public int getClipWidth()
    {
      return graphics.getClipWidth();
    }

    /**
     * The getClipHeight() method returns the current height of Graphics clip.
     * @return  The height of Graphics clip.
     */
    public int getClipHeight()
    {
      return graphics.getClipHeight();
    }

    /**
     * The clipRect() method set a rectangular clip intersection of Graphics clip.
     */
    public void clipRect(int x, int y, int w, int h)
    {
      // Shrinks the clip to its intersection with the given rectangle, whereas setClip below
      // replaces it outright.
      graphics.clipRect(x, y, w, h);
    }
    
    /**
     * The setClip() method set a rectangular clip in of Graphics clip.
     */
    public void setClip(int x, int y, int w, int h)
    {
      graphics.setClip(x, y, w, h);
    }
	
	public void copyArea(int p_x_src, int p_y_src, int p_width, int p_height, int p_x_dest, int p_y_dest, int p_anchor)
	{
		graphics.copyArea(p_x_src, p_y_src, p_width, p_height, p_x_dest, p_y_dest, p_anchor);
	}
	
	/**
	 * MIDP angles are in degrees, with 0 at three o'clock and positive values running
	 * counter-clockwise.
	 */
	public void drawArc(int p_x, int p_y, int p_width, int p_height, int p_start_angle, int p_arc_angle)
	{
		graphics.drawArc(p_x, p_y, p_width, p_height, p_start_angle, p_arc_angle);
	}
	
	public void drawChar(char p_charachter, int p_x, int p_y, int p_anchor)
	{
		graphics.drawChar(p_charachter, p_x, p_y, p_anchor);
	}
	
	public void drawChars(char[] p_data, int p_offset, int p_length, int p_x, int p_y, int p_anchor)
	{
		graphics.drawChars(p_data, p_offset, p_length, p_x, p_y, p_anchor);
	}

	/**
	 * The anchor combines one horizontal and one vertical flag, for example Graphics.TOP |
	 * Graphics.LEFT as used by ProgramRow.
	 */
	public void drawImage(Image p_image, int p_x, int p_y, int p_anchor)
	{
		graphics.drawImage(p_image, p_x, p_y, p_anchor);
	}
	
    public void drawLine(int x1, int y1, int x2, int y2)
   	{
   		graphics.drawLine(x1,y1,x2,y2);
    }
	
    public void drawRect(int x, int y, int width, int height)
    {
      graphics.drawRect(x,y,width,height);
	}
	
    /**
     * MIDP outlines cover width+1 by height+1 pixels. A 10x5 rectangle therefore outlines 11x6
     * pixels here but fills 10x5 in fillRectBox.
     */
    public void drawRectBox(Rectangle r)
    {
      graphics.drawRect(r.x,r.y,r.width,r.height);
	}
	
    public void drawRegion(Image o, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor)
    {
      graphics.drawRegion(o, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
    }
	
	/**
	 * The pixels are ARGB ints, and scanlength is the array stride between rows. Alpha is honored
	 * only when processAlpha is true.
	 */
	public void drawRGB(int[] p_rgbData, int p_offset, int p_scanlength, int p_x, int p_y, int p_width, int p_height, boolean p_processAlpha)
	{
		graphics.drawRGB(p_rgbData, p_offset, p_scanlength, p_x, p_y, p_width, p_height, p_processAlpha);
	}
	
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
      graphics.drawRoundRect(x,y,width,height,arcWidth,arcHeight);
	}
    
    public void drawString(String str, int x, int y, int anchor)
    {
    	graphics.drawString(str, x, y, anchor);
    }
    
    public void drawSubstring(String str, int offset, int len, int x, int y, int anchor)
    {
    	graphics.drawSubstring(str, offset, len, x, y, anchor);
    }
    
	public void fillArc(int p_x, int p_y, int p_width, int p_height, int p_start_angle, int p_arc_angle)
	{
		graphics.fillArc(p_x, p_y, p_width, p_height, p_start_angle, p_arc_angle);
	}
	
    public void fillRect(int x, int y, int width, int height)
    {
      graphics.fillRect(x, y, width, height);
    }

    public void fillRectBox(Rectangle r)
    {
      graphics.fillRect(r.x, r.y, r.width, r.height);
    }

   public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
   	{
   		graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
   	}
   
	public void fillRoundRectBox (Rectangle p_rect, int arcWidth, int arcHeight)
	{
		graphics.fillRoundRect(p_rect.x, p_rect.y, p_rect.width, p_rect.height, arcWidth, arcHeight);
	}
	
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
    {
      graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }
}
