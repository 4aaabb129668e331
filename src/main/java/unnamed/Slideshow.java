/*
 * Cycles an image view through a list of SlideEntry names on a background SlideThread, showing
 * each for its duration in seconds and never less than one second. showSlide takes a frame from
 * its own heap cache or from ResourceManager's cache, and may fetch from the network only during
 * the first pass; frames fetched that way are also kept in the heap cache. Stopping or joining the
 * thread hands the slides' frames back to ResourceManager through storeResource and discards the
 * heap cache.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Slideshow extends ImageView
{
  public boolean looping = true;
  public boolean secondRound = false;
  public Vector slides = null;
  public Hashtable cache = null;
  public SlideThread slideThread = null;

  public Slideshow(Vector slides, boolean loop, Rectangle rect, Image defImg)
  {
    super(rect, (ResizeEvent) null);
    this.slides = slides;
    this.cache = new Hashtable();
    this.looping = loop;
    placeholderImage = defImg;
    // The placeholder is rescaled only when its size differs from the view's bounds.
    if(placeholderImage != null && (placeholderImage.getHeight() != bounds.height || placeholderImage.getWidth() != bounds.width))
    {
      placeholderImage = ShapeFactory.scaleBilinear(defImg, bounds.width, bounds.height);
    }
    // No thread is created without slides, so startSlideshow then only logs.
    if(this.slides != null)
    {
      this.slideThread = new SlideThread();
    }
  }

  public void showSlide(String refName, boolean network)
  {
    if(refName != null)
    {
      // A heap-cache hit sets the frame, yet the lookups below still run and can set it again.
      if(cache != null && cache.containsKey(refName))
      {
        Log.log(262144L, "Changing slide to " + refName + " after retiving it heap cache");
        setImageFrame((ResizeEvent) cache.get(refName));
      }
      try
      {
        ResizeEvent pi = ResourceManager.getInstance().getCachedResource(refName);
        if(pi != null)
        {
          setImageFrame(pi);
          Log.log(262144L, "Changing slide to " + refName);
          requestRepaint();
        }
        else if(network)
        {
          pi = ResourceManager.getInstance().loadResource(refName);
          if(pi != null)
          {
            // cache becomes null after releaseSlides, so later network frames are shown but not
            // kept.
            if(cache != null)
            {
              cache.put(refName, pi);
            }
            setImageFrame(pi);
            Log.log(262144L, "Changing slide to " + refName + " after retiving it from net");
            requestRepaint();
          }
        }
      }
      catch(Exception e)
      {
        Log.logException(this, e);
      }
    }
  }

  public synchronized void startSlideshow()
  {
    // A Thread can be started only once; after stopSlideshow or waitForSlideshow this field is
    // null, and setSlides must create a new thread first.
    if(slideThread != null)
    {
      slideThread.start();
      Log.log(537133056L, "Slideshow started");
    }
    else
    {
      Log.log(537133056L, "Slideshow not started, probably due to no slides in round");
    }
  }

  public synchronized void waitForSlideshow()
  {
    try
    {
      // join returns only when run ends, which with looping and at least one slide needs another
      // thread to call stopSlideshow.
      if(slideThread != null)
      {
        slideThread.join();
        slideThread = null;
        Log.log(537133056L, "Slideshow joined");
      }
    } catch(Exception e)
    {
      Log.logException(this, e);
    }
    releaseSlides();
  }

  public void stopSlideshow()
  {
    try
    {
      if(slideThread != null)
      {
        if(slideThread.isAlive())
        {
          // stopped is set before the interrupt so that the loop, resumed after the interrupted
          // sleep, sees it and exits.
          slideThread.stopped = true;
          slideThread.interrupt();
          slideThread.join();
        }
        slideThread = null;
        Log.log(537133056L, "Slideshow quitted");
      }
    }
    catch(Exception e)
    {
      Log.logException(this, e);
    }
    releaseSlides();
  }

  private void releaseSlides()
  {
    if(slides != null)
    {
      Enumeration elements = slides.elements();

      while(elements.hasMoreElements())
      {
        SlideEntry entry = (SlideEntry) elements.nextElement();
        ResizeEvent pi = ResourceManager.getInstance().getCachedResource(entry.name);
        if(pi != null)
        {
          Log.log(262144L, "Releasing memory for " + pi.getName());
          ResourceManager.getInstance().storeResource(pi);
        }
      }
    }
    if(cache != null)
    {
      cache.clear();
      cache = null;
    }
  }

  public void setActive(boolean active)
  {
    super.setActive(active);
    Log.log(537133056L, "Slideshow active " + this.active);
  }

  public void setSlides(Vector slides)
  {
    this.slides = slides;
    if(this.slides != null && this.slideThread == null)
    {
      this.slideThread = new SlideThread();
    }
  }

  /**
   * Shows the slides one after another; when looping, starts over from the first slide.
   */
  public class SlideThread extends Thread
  {
    public boolean stopped = false;
    
    public Enumeration elements = null;
    
    public void run()
    {
      elements = slides.elements();
      while(!stopped)
      {
        try
        {
          if(elements.hasMoreElements())
          {
            SlideEntry entry = (SlideEntry) elements.nextElement();
            showSlide(entry.name, !secondRound);
            // A duration of 0 waits 1000 ms, and a duration of 5 waits 5000 ms.
            Thread.sleep(Math.max(1000, entry.duration * 1000));
          }
          else if(looping)
          {
            // After the first pass secondRound stays true, so later passes never load slides from
            // the network.
            secondRound = true;
            elements = slides.elements();
            if(elements.hasMoreElements())
            {
              SlideEntry entry = (SlideEntry) elements.nextElement();
              showSlide(entry.name, !secondRound);
              Thread.sleep(Math.max(1000, entry.duration * 1000));
            }
            else
            {
              Log.log(262144L, "No splashes in round");
              stopped = true;
            }
          }
          else
          {
            stopped = true;
          }
        }
        catch(InterruptedException ie) {}
        catch(Exception e)
        {
          Log.logException(this, e);
        }
      }
    }
  }
}
