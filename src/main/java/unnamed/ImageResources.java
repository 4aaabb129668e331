/*
 * Lazily loads images from the application's resources and caches each one in its own static
 * field. Almost every getter passes its field to loadImage. loadImage creates the Image only while
 * that field is null, and the getter stores the result back, so only the first call pays the
 * loading cost and later calls return the same object. A failed load leaves the field null, so the
 * next call tries again. Some getters differ: a run of them returns loadImage's result without
 * storing it, one never loads anything, genre icons are built from a caller's string and never
 * cached, and the splash image can be dropped and reloaded.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ImageResources
{
  /**
   * Null until getFolderIcon succeeds. Because the field is public, other code can read it
   * directly, or set it back to null, which makes the next getter call load the file again.
   */
  static public Image folderIcon = null;
  static public Image getFolderIcon()
  {
    // Passing the current field lets loadImage skip the load once the image exists, and assigning
    // the result back is what makes the cache stick. If the resource is missing or memory runs
    // out, null is stored, so each later call retries the load.
    folderIcon = loadImage( folderIcon, "/rfolder.png" );
    return folderIcon;
  }



  static public Image loadingIcon = null;
  static public Image getLoadingIcon()
  {
    // A resource name that starts with a slash is looked up from the root of the application's
    // resources, not relative to this class's package.
    loadingIcon = loadImage( loadingIcon, "/32x32_image_loading.png" );
    return loadingIcon;
  }


  static public Image unknownChannelIcon = null;
  static public Image getUnknownChannelIcon()
  {
    // Returns null when the file cannot be read, so code drawing this fallback image still has to
    // handle null.
    unknownChannelIcon  = loadImage( unknownChannelIcon, "/32x32_unknown_channel.png" );
    return unknownChannelIcon;
  }


  static public Image brokenImageIcon = null;
  static public Image getBrokenImageIcon()
  {
    // Nothing in this class releases a cached image other than releaseSplashImage, so once loaded
    // this image stays referenced from the static field.
    brokenImageIcon  = loadImage( brokenImageIcon, "/image_broken.png" );
    return brokenImageIcon;
  }


  static public Image fadeIcon = null;
  static public Image getFadeIcon()
  {
    // Caches in the same way as getFolderIcon: the first successful call decodes the file and
    // every later call returns that same object.
    fadeIcon  = loadImage( fadeIcon, "/fade_icon.png" );
    return fadeIcon;
  }


  static public Image folderBackIcon = null;
  static public Image getFolderBackIcon()
  {
    // Cached independently of folderIcon, so loading one of the two folder images never loads the
    // other.
    folderBackIcon  = loadImage( folderBackIcon, "/folder_back.png" );
    return folderBackIcon;
  }

  
  static public Image tvInfoTopIcon = null;
  static public Image getTvInfoTopIcon()
  {
    // Read from the resource root, while the other information-panel pieces further down come from
    // the /info/ folder and are cached separately.
    tvInfoTopIcon  = loadImage( tvInfoTopIcon, "/tv_info_top.png" );
    return tvInfoTopIcon;
  }
  
  
  
  /**
   * Ten fields back getFavoriteIcon, one per image, so each favorite image is loaded only when its
   * own index is first requested.
   */
  static public Image favoriteIcon0 = null;
  static public Image favoriteIcon1 = null;
  static public Image favoriteIcon2 = null;
  static public Image favoriteIcon3 = null;
  static public Image favoriteIcon4 = null;
  static public Image favoriteIcon5 = null;
  static public Image favoriteIcon6 = null;
  static public Image favoriteIcon7 = null;
  static public Image favoriteIcon8 = null;
  static public Image favoriteIcon9 = null;
  /**
   * Returns the large favorite image for index. Any index outside 0 to 8, including negative
   * numbers, falls into the default branch. For example, getFavoriteIcon(12) and
   * getFavoriteIcon(-1) both return the image cached in favoriteIcon9.
   */
  static public Image getFavoriteIcon(int index)
  {
    switch(index)
    {
      case 0:
      {
        // The outer null check already skips loadImage once the image is cached, so a load happens
        // only on a miss.
        if(favoriteIcon0 == null)
        {
          // Inside this block the field is null, so the conditional passes null either way and
          // loadImage always attempts a fresh load.
          favoriteIcon0 = loadImage( favoriteIcon0 == null ? favoriteIcon0 : null, "/favorites0.png" );
        }
        return favoriteIcon0;
      }
      case 1: 
      {
        if(favoriteIcon1 == null)
        {
          favoriteIcon1 = loadImage( favoriteIcon1 == null ? favoriteIcon1 : null, "/favorites1.png" );
        }
        return favoriteIcon1;
      }
      case 2: 
      {
        if(favoriteIcon2 == null)
        {
          favoriteIcon2 = loadImage( favoriteIcon2 == null ? favoriteIcon2 : null, "/favorites2.png" );
        }
        return favoriteIcon2;
      }
      case 3: 
      {
        if(favoriteIcon3 == null)
        {
          favoriteIcon3 = loadImage( favoriteIcon3 == null ? favoriteIcon3 : null, "/favorites3.png" );
        }
        return favoriteIcon3;
      }
      case 4: 
      {
        if(favoriteIcon4 == null)
        {
          favoriteIcon4 = loadImage( favoriteIcon4 == null ? favoriteIcon4 : null, "/favorites4.png" );
        }
        return favoriteIcon4;
      }
      case 5: 
      {
        if(favoriteIcon5 == null)
        {
          favoriteIcon5 = loadImage( favoriteIcon5 == null ? favoriteIcon5 : null, "/favorites5.png" );
        }
        return favoriteIcon5;
      }
      case 6: 
      {
        if(favoriteIcon6 == null)
        {
          favoriteIcon6 = loadImage( favoriteIcon6 == null ? favoriteIcon6 : null, "/favorites6.png" );
        }
        return favoriteIcon6;
      }
      case 7: 
      {
        if(favoriteIcon7 == null)
        {
          favoriteIcon7 = loadImage( favoriteIcon7 == null ? favoriteIcon7 : null, "/favorites7.png" );
        }
        return favoriteIcon7;
      }
      case 8: 
      {
        if(favoriteIcon8 == null)
        {
          favoriteIcon8 = loadImage( favoriteIcon8 == null ? favoriteIcon8 : null, "/favorites8.png" );
        }
        return favoriteIcon8;
      }
      // Reached for index 9 and for every value not matched by the cases above.
      default:
      {
        if(favoriteIcon9 == null)
        {
          favoriteIcon9 = loadImage( favoriteIcon9 == null ? favoriteIcon9 : null, "/favorites9.png" );
        }
        return favoriteIcon9;
      }
    }
  }


  
  static public Image smallFavoriteIcon0 = null;
  static public Image smallFavoriteIcon1 = null;
  static public Image smallFavoriteIcon2 = null;
  static public Image smallFavoriteIcon3 = null;
  static public Image smallFavoriteIcon4 = null;
  static public Image smallFavoriteIcon5 = null;
  static public Image smallFavoriteIcon6 = null;
  static public Image smallFavoriteIcon7 = null;
  static public Image smallFavoriteIcon8 = null;
  static public Image smallFavoriteIcon9 = null;
  /**
   * Maps index to a small image the same way getFavoriteIcon does, but with its own ten fields, so
   * the large and small images for one index are never the same object.
   */
  static public Image getSmallFavoriteIcon(int index)
  {
    switch(index)
    {
      case 0:
      {
        if(smallFavoriteIcon0 == null)
        {
          // The upper-case .PNG extension is part of the resource name and is passed to
          // createImage exactly as written.
          smallFavoriteIcon0 = loadImage( smallFavoriteIcon0 == null ? smallFavoriteIcon0 : null, "/small_favorites0.PNG" );
        }
        return smallFavoriteIcon0;
      }
      case 1: 
      {
        if(smallFavoriteIcon1 == null)
        {
          smallFavoriteIcon1 = loadImage( smallFavoriteIcon1 == null ? smallFavoriteIcon1 : null, "/small_favorites1.PNG" );
        }
        return smallFavoriteIcon1;
      }
      case 2: 
      {
        if(smallFavoriteIcon2 == null)
        {
          smallFavoriteIcon2 = loadImage( smallFavoriteIcon2 == null ? smallFavoriteIcon2 : null, "/small_favorites2.PNG" );
        }
        return smallFavoriteIcon2;
      }
      case 3: 
      {
        if(smallFavoriteIcon3 == null)
        {
          smallFavoriteIcon3 = loadImage( smallFavoriteIcon3 == null ? smallFavoriteIcon3 : null, "/small_favorites3.PNG" );
        }
        return smallFavoriteIcon3;
      }
      case 4: 
      {
        if(smallFavoriteIcon4 == null)
        {
          smallFavoriteIcon4 = loadImage( smallFavoriteIcon4 == null ? smallFavoriteIcon4 : null, "/small_favorites4.PNG" );
        }
        return smallFavoriteIcon4;
      }
      case 5: 
      {
        if(smallFavoriteIcon5 == null)
        {
          smallFavoriteIcon5 = loadImage( smallFavoriteIcon5 == null ? smallFavoriteIcon5 : null, "/small_favorites5.PNG" );
        }
        return smallFavoriteIcon5;
      }
      case 6: 
      {
        if(smallFavoriteIcon6 == null)
        {
          smallFavoriteIcon6 = loadImage( smallFavoriteIcon6 == null ? smallFavoriteIcon6 : null, "/small_favorites6.PNG" );
        }
        return smallFavoriteIcon6;
      }
      case 7: 
      {
        if(smallFavoriteIcon7 == null)
        {
          smallFavoriteIcon7 = loadImage( smallFavoriteIcon7 == null ? smallFavoriteIcon7 : null, "/small_favorites7.PNG" );
        }
        return smallFavoriteIcon7;
      }
      case 8: 
      {
        if(smallFavoriteIcon8 == null)
        {
          smallFavoriteIcon8 = loadImage( smallFavoriteIcon8 == null ? smallFavoriteIcon8 : null, "/small_favorites8.PNG" );
        }
        return smallFavoriteIcon8;
      }
      default:
      {
        // Like the large variant, any index not matched above, including negative ones, ends up
        // here.
        if(smallFavoriteIcon9 == null)
        {
          smallFavoriteIcon9 = loadImage( smallFavoriteIcon9 == null ? smallFavoriteIcon9 : null, "/small_favorites9.PNG" );
        }
        return smallFavoriteIcon9;
      }
    }
  }
  
  static public Image tvChannelBuyIcon = null;
  static public Image getTvChannelBuyIcon()
  {
    // An unreadable file gives null here as well, so a caller must check before drawing.
    tvChannelBuyIcon = loadImage( tvChannelBuyIcon, "/tvchannels_channel_buy.png" );
    return tvChannelBuyIcon;
  }
  
  
  static public Image rightArrowActiveIcon = null;
  static public Image getRightArrowActiveIcon()
  {
    // Active and inactive arrows are separate cached images, so switching state means calling the
    // other getter, and each file is decoded only on its first use.
    rightArrowActiveIcon = loadImage( rightArrowActiveIcon, "/right_arrow_active.png" );
    return rightArrowActiveIcon;
  }
  
  static public Image leftArrowActiveIcon = null;
  static public Image getLeftArrowActiveIcon()
  {
    leftArrowActiveIcon = loadImage( leftArrowActiveIcon, "/left_arrow_active.png" );
    return leftArrowActiveIcon;
  }
  
  static public Image rightArrowInactiveIcon = null;
  static public Image getRightArrowInactiveIcon()
  {
    // Inactive variant of the right arrow, loaded into its own field the first time it is
    // requested.
    rightArrowInactiveIcon = loadImage( rightArrowInactiveIcon, "/right_arrow_inactive.png" );
    return rightArrowInactiveIcon;
  }
  
  static public Image leftArrowInactiveIcon = null;
  static public Image getLeftArrowInactiveIcon()
  {
    leftArrowInactiveIcon = loadImage( leftArrowInactiveIcon, "/left_arrow_inactive.png" );
    return leftArrowInactiveIcon;
  }
  
  
  static public Image arrowUpIcon = null;
  static public Image getArrowUpIcon()
  {
    // These four arrow images come from the /main/ resource folder, unlike the left and right
    // arrow images above, which sit at the resource root.
    arrowUpIcon = loadImage( arrowUpIcon, "/main/arrow_up.png" );
    return arrowUpIcon;
  }
  
  static public Image arrowRightIcon = null;
  static public Image getArrowRightIcon()
  {
    arrowRightIcon = loadImage( arrowRightIcon, "/main/arrow_right.png" );
    return arrowRightIcon;
  }
  
  static public Image arrowDownIcon = null;
  static public Image getArrowDownIcon()
  {
    arrowDownIcon = loadImage( arrowDownIcon, "/main/arrow_down.png" );
    return arrowDownIcon;
  }
  
  static public Image arrowLeftIcon = null;
  static public Image getArrowLeftIcon()
  {
    arrowLeftIcon = loadImage( arrowLeftIcon, "/main/arrow_left.png" );
    return arrowLeftIcon;
  }
  
  /**
   * Private, unlike most fields here, so it can only be obtained through getSplashImage and
   * cleared through releaseSplashImage.
   */
  static private Image splashImage = null;
  static public Image getSplashImage()
  {
    // After releaseSplashImage has cleared the field, this call decodes the file again instead of
    // returning an old object.
    splashImage = loadImage( splashImage, "/loading/splash.png" );
    return splashImage;
  }


  /**
   * Drops the cached splash image so the garbage collector can reclaim it once no other code still
   * holds a reference. It always returns null, which lets a caller clear its own copy in the same
   * statement.
   */
  static public Image releaseSplashImage()
  {
    splashImage = null;
    return splashImage;
  }
  
  
  /**
   * Declared without an initializer. A static reference field still starts as null, so the caching
   * in getMainTopIcon works exactly as it does for fields set to null explicitly.
   */
  static public Image mainTopIcon;
  static public Image getMainTopIcon()
  {
    mainTopIcon  = loadImage( mainTopIcon, "/main_top.png" );
    return mainTopIcon;
  }  
  
  
  static public Image tvTopIcon;
  static public Image getTvTopIcon()
  {
    // Cached independently of the main-screen top image, so both can be held in memory at once.
    tvTopIcon  = loadImage( tvTopIcon, "/tv_top.png" );
    return tvTopIcon;
  }
  
  
  static public Image mainBottomIcon;
  static public Image getMainBottomIcon()
  {
    // Like every cached getter, this leaves the field null after a failed load, so the next call
    // retries.
    mainBottomIcon  = loadImage( mainBottomIcon, "/main_bottom.png" );
    return mainBottomIcon;
  }
  
  
  static public Image mainScreenBackgroundIcon;
  static public Image getMainScreenBackgroundIcon()
  {
    // The first call pays the decode cost for this image; calling the getter once ahead of time
    // moves that cost out of later drawing.
    mainScreenBackgroundIcon  = loadImage( mainScreenBackgroundIcon, "/main_screen_background.png" );
    return mainScreenBackgroundIcon;
  }
  
  
  static public Image popupWhiteIcon;
  static public Image getPopupWhiteIcon()
  {
    // Read from the /options/ folder, as are most of the option and popup images below.
    popupWhiteIcon  = loadImage( popupWhiteIcon, "/options/popup_white_E2.png" );
    return popupWhiteIcon;
  }
  
  static public Image highlightSmallE1Icon;
  static public Image getHighlightSmallE1Icon()
  {
    // The two highlight images differ only in resource name, and each is cached in its own field.
    highlightSmallE1Icon  = loadImage( highlightSmallE1Icon, "/options/highlight_small_E1.png" );
    return highlightSmallE1Icon;
  }
  
  static public Image highlightSmallE2Icon;
  static public Image getHighlightSmallE2Icon()
  {
    highlightSmallE2Icon  = loadImage( highlightSmallE2Icon, "/options/highlight_small_E2.png" );
    return highlightSmallE2Icon;
  }
  
  
  static public Image upDownArrowsIcon;
  static public Image getUpDownArrowsIcon()
  {
    // Cached after the first successful load, like the other single images here.
    upDownArrowsIcon  = loadImage( upDownArrowsIcon, "/up_down_arrows.png" );
    return upDownArrowsIcon;
  }
  
  
  static public Image submenuIndicatorIcon;
  static public Image getSubmenuIndicatorIcon()
  {
    // Read from the /options/ folder and cached on first use.
    submenuIndicatorIcon  = loadImage( submenuIndicatorIcon, "/options/submenuindicator.png" );
    return submenuIndicatorIcon;
  }
  
  
  static public Image mainVolumeBackgroundIcon;
  static public Image getMainVolumeBackgroundIcon()
  {
    // A null result means the file could not be loaded or memory ran out, and the next call
    // retries.
    mainVolumeBackgroundIcon  = loadImage( mainVolumeBackgroundIcon, "/main_volume_background.png" );
    return mainVolumeBackgroundIcon;
  }
  
  
  /**
   * This field and the progress bar fields below are private, so outside code can obtain these
   * images only through their getters and cannot replace or clear them.
   */
  static private Image highlightMiniA2Icon;
  static public Image getHighlightMiniA2Icon()
  {
    highlightMiniA2Icon  = loadImage( highlightMiniA2Icon, "/main/highlight_mini_A2.png" );
    return highlightMiniA2Icon;
  }
  
  
  static private Image logotypeIcon;
  static public Image getLogotypeIcon()
  {
    logotypeIcon  = loadImage( logotypeIcon, "/logotype.png" );
    return logotypeIcon;
  }
  
  
  static private Image centerSmallFrameProgressbarIcon;
  static public Image getCenterSmallFrameProgressbarIcon()
  {
    // The left, center and right frame and bar pieces are six independent images; each is loaded
    // on its own first request, and nothing here loads them as a set.
    centerSmallFrameProgressbarIcon  = loadImage( centerSmallFrameProgressbarIcon, "/progressbar/center_small_frame_progressbar.png" );
    return centerSmallFrameProgressbarIcon;
  }
  
  
  static private Image leftSmallFrameProgressbarIcon;
  static public Image getLeftSmallFrameProgressbarIcon()
  {
    leftSmallFrameProgressbarIcon  = loadImage( leftSmallFrameProgressbarIcon, "/progressbar/left_small_frame_progressbar.png" );
    return leftSmallFrameProgressbarIcon;
  }
  
  
  static private Image rightSmallFrameProgressbarIcon;
  static public Image getRightSmallFrameProgressbarIcon()
  {
    rightSmallFrameProgressbarIcon  = loadImage( rightSmallFrameProgressbarIcon, "/progressbar/right_small_frame_progressbar.png" );
    return rightSmallFrameProgressbarIcon;
  }
  
  
  static private Image leftSmallBarProgressbarIcon;
  static public Image getLeftSmallBarProgressbarIcon()
  {
    leftSmallBarProgressbarIcon  = loadImage( leftSmallBarProgressbarIcon, "/progressbar/left_small_bar_progressbar.png" );
    return leftSmallBarProgressbarIcon;
  }
  
  
  static private Image centerSmallBarProgressbarIcon;
  static public Image getCenterSmallBarProgressbarIcon()
  {
    centerSmallBarProgressbarIcon  = loadImage( centerSmallBarProgressbarIcon, "/progressbar/center_small_bar_progressbar.png" );
    return centerSmallBarProgressbarIcon;
  }
  
  
  static private Image  rightSmallBarProgressbarIcon;
  static public Image getRightSmallBarProgressbarIcon()
  {
    rightSmallBarProgressbarIcon  = loadImage( rightSmallBarProgressbarIcon, "/progressbar/right_small_bar_progressbar.png" );
    return rightSmallBarProgressbarIcon;
  }
  
  
  static public Image  carouselChannelBackgroundIcon;
  static public Image  getCarouselChannelBackgroundIcon()
  {
    // Cached separately from the plain channel background below, so the two images never share an
    // object.
    carouselChannelBackgroundIcon  = loadImage( carouselChannelBackgroundIcon, "/carousel_channel_background.png" );
    return carouselChannelBackgroundIcon;
  }
  
  
  static public Image  channelBackgroundIcon;
  static public Image  getChannelBackgroundIcon()
  {
    channelBackgroundIcon  = loadImage( channelBackgroundIcon, "/channel_background.png" );
    return channelBackgroundIcon;
  }
  
  
  /**
   * Never assigned in this class; it stays null unless other code writes to this public field.
   */
  static public Image placeholderIcon = null;
  /**
   * Returns the field as it is, without calling loadImage, so no resource stands behind it and the
   * result is null until something else sets the field.
   */
  static public Image getPlaceholderIcon()
  {
    return placeholderIcon;
  }
  
  
  static public Image  highlightB1Icon;
  static public Image  getHighlightB1Icon()
  {
    // Loaded from the resource root and cached on first use.
    highlightB1Icon  = loadImage( highlightB1Icon, "/highlight_B1.png" );
    return highlightB1Icon;
  }
  
  
  static public Image  optionsBackgroundIcon;
  static public Image  getOptionsBackgroundIcon()
  {
    // A different file from the options corner and edge images further down, and cached separately
    // from them.
    optionsBackgroundIcon  = loadImage( optionsBackgroundIcon, "/options/background.png" );
    return optionsBackgroundIcon;
  }
  
  
  static public Image  guideActiveIcon;
  static public Image  getGuideActiveIcon()
  {
    // Each service has separate active and inactive images in /services/, each cached in its own
    // field.
    guideActiveIcon  = loadImage( guideActiveIcon, "/services/guide_active.png" );
    return guideActiveIcon;
  }
  
  
  static public Image  guideInactiveIcon;
  static public Image  getGuideInactiveIcon()
  {
    guideInactiveIcon  = loadImage( guideInactiveIcon, "/services/guide_inactive.png" );
    return guideInactiveIcon;
  }
  
  
  static public Image  podcastActiveIcon;
  static public Image  getPodcastActiveIcon()
  {
    // Same active and inactive pairing as the guide images, loaded only when first asked for.
    podcastActiveIcon  = loadImage( podcastActiveIcon, "/services/podcast_active.png" );
    return podcastActiveIcon;
  } 
  
  
  static public Image  podcastInactiveIcon;
  static public Image  getPodcastInactiveIcon()
  {
    podcastInactiveIcon  = loadImage( podcastInactiveIcon, "/services/podcast_inactive.png" );
    return podcastInactiveIcon;
  }
  
  
  static public Image  chatOptionIcon;
  static public Image  getChatOptionIcon()
  {
    // Read from /options/ and kept in the static field after the first successful load.
    chatOptionIcon  = loadImage( chatOptionIcon, "/options/chat.png" );
    return chatOptionIcon;
  }
  
  
  static public Image  ondemandActiveIcon;
  static public Image  getOndemandActiveIcon()
  {
    // On-demand active and inactive images are loaded and cached independently of each other.
    ondemandActiveIcon  = loadImage( ondemandActiveIcon, "/services/ondemand_active.png" );
    return ondemandActiveIcon;
  }
  
  
  static public Image  ondemandInactiveIcon;
  static public Image  getOndemandInactiveIcon()
  {
    ondemandInactiveIcon  = loadImage( ondemandInactiveIcon, "/services/ondemand_inactive.png" );
    return ondemandInactiveIcon;
  }
  
  
  static public Image  podtvIcon;
  static public Image  getPodtvIcon()
  {
    // A failed load stores null, so a caller can try again later by calling the getter again.
    podtvIcon  = loadImage( podtvIcon, "/options/podtv.png" );
    return podtvIcon;
  }
  
  
  static public Image  fullscreen2Icon;
  static public Image  getFullscreen2Icon()
  {
    fullscreen2Icon  = loadImage( fullscreen2Icon, "/options/fullscreen_2.png" );
    return fullscreen2Icon;
  }
  
  
  static public Image  quitIcon;
  static public Image  getQuitIcon()
  {
    // The plain, active and inactive quit images are three separate files with three separate
    // caches.
    quitIcon  = loadImage( quitIcon, "/options/quit.png" );
    return quitIcon;
  }
  
  
  static public Image  quitActiveIcon;
  static public Image  getQuitActiveIcon()
  {
    quitActiveIcon  = loadImage( quitActiveIcon, "/options/quit_active.png" );
    return quitActiveIcon;
  }
  
  
  static public Image  quitInactiveIcon;
  static public Image  getQuitInactiveIcon()
  {
    quitInactiveIcon  = loadImage( quitInactiveIcon, "/options/quit_inactive.png" );
    return quitInactiveIcon;
  }
  
  
  static public Image  volume2Icon;
  static public Image  getVolume2Icon()
  {
    // Cached on first use, like the other option images.
    volume2Icon  = loadImage( volume2Icon, "/options/volume_2.png" );
    return volume2Icon;
  }
  
  
  static public Image  emptyActiveIcon;
  static public Image  getEmptyActiveIcon()
  {
    // Cached here. The similarly named getEmptyActiveAltIcon further down reads a different
    // resource name and does not cache.
    emptyActiveIcon  = loadImage( emptyActiveIcon, "/options/empty_active.png" );
    return emptyActiveIcon;
  }
  
  
  static public Image  emptyInactiveIcon;
  static public Image  getEmptyInactiveIcon()
  {
    emptyInactiveIcon  = loadImage( emptyInactiveIcon, "/options/empty_inactive.png" );
    return emptyInactiveIcon;
  }
  
  /**
   * This field is only read, never written, so it stays null. Every call therefore creates and
   * returns a new Image from the file, and a caller that draws the image often should keep the
   * returned reference.
   */
  static public Image  settingsIcon;
  static public Image  getSettingsIcon()
  {
    // Because the result bypasses the field, loadImage sees null every time and reloads. The same
    // holds for every getter from here through getTvActiveIcon.
    return loadImage( settingsIcon, "/options/settings.png" );
  }
  
  
  static public Image  settingsActiveIcon;
  static public Image  getSettingsActiveIcon()
  {
    return loadImage( settingsActiveIcon, "/options/settings_active.png" );
  }
  
  
  static public Image  settingsInactiveIcon;
  static public Image  getSettingsInactiveIcon()
  {
    return loadImage( settingsInactiveIcon, "/options/settings_inactive.png" );
  }
  
  
  static public Image  helpIcon;
  static public Image  getHelpIcon()
  {
    // A new Image on every call, as explained for getSettingsIcon. Two calls never return the same
    // object.
    return loadImage( helpIcon, "/options/help.png" );
  }
  
  
  static public Image  helpActiveIcon;
  static public Image  getHelpActiveIcon()
  {
    return loadImage( helpActiveIcon, "/options/help_active.png" );
  }
  
  
  static public Image  helpInactiveIcon;
  static public Image  getHelpInactiveIcon()
  {
    return loadImage( helpInactiveIcon, "/options/help_inactive.png" );
  }
  
  
  static public Image  aboutActiveIcon;
  static public Image  getAboutActiveIcon()
  {
    // Not cached, so both about images are read from the file on each request.
    return loadImage( aboutActiveIcon, "/options/about_active.png" );
  }
  
  
  static public Image  aboutInactiveIcon;
  static public Image  getAboutInactiveIcon()
  {
    return loadImage( aboutInactiveIcon, "/options/about_inactive.png" );
  }
  
  
  static public Image  wapIcon;
  static public Image  getWapIcon()
  {
    // Read fresh from the file on every call; the field stays null.
    return loadImage( wapIcon, "/options/wap.png" );
  }
  
  
  static public Image  emptyActiveAltIcon;
  static public Image  getEmptyActiveAltIcon()
  {
    // Not cached, so each call decodes the file again, and a load failure shows up as null on
    // every call.
    return loadImage( emptyActiveAltIcon, "/options/emtpy_active.png" );
  }
  
  
  static public Image  emptyInactiveAltIcon;
  static public Image  getEmptyInactiveAltIcon()
  {
    // Loads the same file as getEmptyInactiveIcon, but that getter caches its Image while this one
    // makes a new one on each call, so the two never return the same object.
    return loadImage( emptyInactiveAltIcon, "/options/empty_inactive.png" );
  }
  
  
  static public Image  tvActiveIcon;
  static public Image  getTvActiveIcon()
  {
    // Not cached, while its inactive counterpart just below is. Alternating between the two
    // creates a new active image each time but reuses the inactive one.
    return loadImage( tvActiveIcon, "/services/tv_active.png" );
  }
  
  
  static public Image  tvInactiveIcon;
  static public Image  getTvInactiveIcon()
  {
    // Unlike the getters above it, this one stores the result, so from here on the usual caching
    // applies again.
    tvInactiveIcon  = loadImage( tvInactiveIcon, "/services/tv_inactive.png" );
    return tvInactiveIcon;
  }
  
  
  static public Image  iconDimmerIcon;
  static public Image  getIconDimmerIcon()
  {
    // Read from the /main/ folder and cached; it is a separate resource from the guide's frame
    // shadow further down.
    iconDimmerIcon  = loadImage( iconDimmerIcon, "/main/icondimmer.png" );
    return iconDimmerIcon;
  }
  
  
  static public Image  iconFrameShadowIcon;
  static public Image  getIconFrameShadowIcon()
  {
    iconFrameShadowIcon  = loadImage( iconFrameShadowIcon, "/main/iconframe_w_shadow.png" );
    return iconFrameShadowIcon;
  }

  static public Image  playIcon;
  static public Image getPlayIcon()
  {
    // The playback control images come from the /VOD/ folder and each is cached separately on
    // first use.
    playIcon  = loadImage( playIcon, "/VOD/play.png" );
    return playIcon;
  }

  static public Image  stopIcon;
  static public Image  getStopIcon()
  {
    stopIcon  = loadImage( stopIcon, "/VOD/stop.png" );
    return stopIcon;
  }

  static public Image  pauseIcon;
  static public Image  getPauseIcon()
  {
    pauseIcon  = loadImage( pauseIcon, "/VOD/pause.png" );
    // Loaded only when first requested, so a screen that never pauses never decodes this file.
    return pauseIcon;
  }

  static public Image  fastForwardIcon;
  static public Image  getFastForwardIcon()
  {
    fastForwardIcon  = loadImage( fastForwardIcon, "/VOD/fastforward.png" );
    return fastForwardIcon;
  }


  static public Image tvInfoFrameIcon = null;
  static public Image getTvInfoFrameIcon()
  {
    // Read from the resource root, not from the /info/ folder the other information pieces use.
    tvInfoFrameIcon  = loadImage( tvInfoFrameIcon, "/tv_info_frame.png" );
    return tvInfoFrameIcon;
  }


  static public Image  rewindIcon;
  static public Image  getRewindIcon()
  {
    // Cached in its own field like the other playback controls.
    rewindIcon  = loadImage( rewindIcon, "/VOD/rewind.png" );
    return rewindIcon;
  }


  static public Image  channelsBackgroundIcon;
  static public Image  getChannelsBackgroundIcon()
  {
    // The channel backgrounds in /channels/ are loaded independently, each on its own first
    // request.
    channelsBackgroundIcon  = loadImage( channelsBackgroundIcon, "/channels/channels_background.png" );
    return channelsBackgroundIcon;
  }
  
  
  static public Image  channelsIconBackgroundIcon;
  static public Image  getChannelsIconBackgroundIcon()
  {
    // This name also uses the upper-case .PNG extension, exactly as written.
    channelsIconBackgroundIcon  = loadImage( channelsIconBackgroundIcon, "/channels/channels_icon_background.PNG" );
    return channelsIconBackgroundIcon;
  }
  
  
  static public Image  channelsIconSelectedBackgroundIcon;
  static public Image  getChannelsIconSelectedBackgroundIcon()
  {
    channelsIconSelectedBackgroundIcon  = loadImage( channelsIconSelectedBackgroundIcon, "/channels/channels_icon_selected_background.PNG" );
    return channelsIconSelectedBackgroundIcon;
  }
  
  
  static public Image  channelInfoBackgroundIcon;
  static public Image  getChannelInfoBackgroundIcon()
  {
    channelInfoBackgroundIcon  = loadImage( channelInfoBackgroundIcon, "/channels/channel_info_background.png" );
    return channelInfoBackgroundIcon;
  }
  
  
  static public Image  podDownloadBackgroundIcon;
  static public Image  getPodDownloadBackgroundIcon()
  {
    // Read from the /channels/ folder even though its name refers to downloads.
    podDownloadBackgroundIcon  = loadImage( podDownloadBackgroundIcon, "/channels/pod_download_background.png" );
    return podDownloadBackgroundIcon;
  }
  
  
  static public Image  podSettingsSelectedListitemIcon;
  static public Image  getPodSettingsSelectedListitemIcon()
  {
    // The selected and unselected list item images are separate cached resources, so drawing a
    // selection change does not reload either one.
    podSettingsSelectedListitemIcon  = loadImage( podSettingsSelectedListitemIcon, "/pod/pod_settings_selected_listitem.png" );
    return podSettingsSelectedListitemIcon;
  }
  
  
  static public Image  podSettingsListitemIcon;
  static public Image  getPodSettingsListitemIcon()
  {
    podSettingsListitemIcon  = loadImage( podSettingsListitemIcon, "/pod/pod_settings_listitem.png" );
    return podSettingsListitemIcon;
  }
  
  
  static public Image  guideBackgroundIcon;
  static public Image  getGuideBackgroundIcon()
  {
    // The guide images in /guide/ are each cached after their first successful load.
    guideBackgroundIcon  = loadImage( guideBackgroundIcon, "/guide/background.png" );
    return guideBackgroundIcon;
  }
  
  
  static public Image  selectedChannelListitemIcon;
  static public Image  getSelectedChannelListitemIcon()
  {
    // Selected and unselected channel rows use two files and two caches.
    selectedChannelListitemIcon  = loadImage( selectedChannelListitemIcon, "/guide/selected_channel_listitem.png" );
    return selectedChannelListitemIcon;
  }
  
  
  static public Image  channelListitemIcon;
  static public Image  getChannelListitemIcon()
  {
    channelListitemIcon  = loadImage( channelListitemIcon, "/guide/channel_listitem.png" );
    return channelListitemIcon;
  }
  
  
  static public Image  guideSelectedListitemIcon;
  static public Image  getGuideSelectedListitemIcon()
  {
    guideSelectedListitemIcon  = loadImage( guideSelectedListitemIcon, "/guide/selected_listitem.png" );
    return guideSelectedListitemIcon;
  }
  
  
  static public Image  guideBottomIcon;
  static public Image  getGuideBottomIcon()
  {
    guideBottomIcon  = loadImage( guideBottomIcon, "/guide/bottom.png" );
    return guideBottomIcon;
  }
  
  
  static public Image  channelListitemNoIconIcon;
  static public Image  getChannelListitemNoIconIcon()
  {
    // Cached separately from the channel row that has an icon, so both can be held in memory at
    // once.
    channelListitemNoIconIcon  = loadImage( channelListitemNoIconIcon, "/guide/channel_listitem_no_icon.png" );
    return channelListitemNoIconIcon;
  }
  
  
  static public Image  guideIconFrameShadowIcon;
  static public Image  getGuideIconFrameShadowIcon()
  {
    // Reads the guide folder's own frame shadow, not the /main/ one behind getIconFrameShadowIcon.
    guideIconFrameShadowIcon  = loadImage( guideIconFrameShadowIcon, "/guide/iconframe_w_shadow.png" );
    return guideIconFrameShadowIcon;
  }
  
  
  static public Image  iconBackgroundIcon;
  static public Image  getIconBackgroundIcon()
  {
    iconBackgroundIcon  = loadImage( iconBackgroundIcon, "/icon_background.png" );
    return iconBackgroundIcon;
  }
  
  
  /**
   * Builds the resource path by inserting the caller's genre text unchanged; for example, the
   * genre "news" gives /guide/genre/news.png. Passing null as the current image forces a load on
   * every call and nothing is cached. A null genre becomes the text "null" through string
   * concatenation, and a genre with no matching file returns null.
   */
  static public Image  getGenreIcon(String genre)
  {
    return loadImage( null, "/guide/genre/" + genre + ".png" );
  } 
  
  
  static public Image  chatBackgroundIcon;
  static public Image  getChatBackgroundIcon()
  {
    // The chat background and its box are two files with two caches, loaded independently.
    chatBackgroundIcon  = loadImage( chatBackgroundIcon, "/chat_background.png" );
    return chatBackgroundIcon;
  }
  
  
  static public Image  chatBackgroundBoxIcon;
  static public Image  getChatBackgroundBoxIcon()
  {
    chatBackgroundBoxIcon  = loadImage( chatBackgroundBoxIcon, "/chat_background_box.png" );
    return chatBackgroundBoxIcon;
  }
  
  
  static private Image  favoritesIconBackgroundIcon;
  static public Image  getFavoritesIconBackgroundIcon()
  {
    // Private, so only this getter can fill it; it is loaded from /mainscreen/ on first use.
    favoritesIconBackgroundIcon  = loadImage( favoritesIconBackgroundIcon, "/mainscreen/favoritesiconbackground.png" );
    return favoritesIconBackgroundIcon;
  }
  
  
  static private Image  favoritesIconBackgroundSelectedIcon;
  static public Image  getFavoritesIconBackgroundSelectedIcon()
  {
    // The selected variant has its own private cache, separate from the unselected background.
    favoritesIconBackgroundSelectedIcon  = loadImage( favoritesIconBackgroundSelectedIcon, "/mainscreen/favoritesiconbackgroundselected.png" );
    return favoritesIconBackgroundSelectedIcon;
  }
  
  
  static private Image  favoritesListBackgroundIcon;
  static public Image  getFavoritesListBackgroundIcon()
  {
    // The favorites-list images in /favoriteslist/ each load on their first request.
    favoritesListBackgroundIcon  = loadImage( favoritesListBackgroundIcon, "/favoriteslist/background.png" );
    return favoritesListBackgroundIcon;
  }
  
  
  static private Image  favoritesListLightLineIcon;
  static public Image  getFavoritesListLightLineIcon()
  {
    // The light and dark row backgrounds are cached separately, so drawing alternating rows
    // decodes each file only once.
    favoritesListLightLineIcon  = loadImage( favoritesListLightLineIcon, "/favoriteslist/light_line_background.png" );
    return favoritesListLightLineIcon;
  }
  
  
  static private Image  favoritesListDarkLineIcon;
  static public Image  getFavoritesListDarkLineIcon()
  {
    favoritesListDarkLineIcon  = loadImage( favoritesListDarkLineIcon, "/favoriteslist/dark_line_background.png" );
    return favoritesListDarkLineIcon;
  }
  
  
  static private Image  favoritesListIconBackgroundIcon;
  static public Image  getFavoritesListIconBackgroundIcon()
  {
    favoritesListIconBackgroundIcon  = loadImage( favoritesListIconBackgroundIcon, "/favoriteslist/icon_background.png" );
    return favoritesListIconBackgroundIcon;
  }
  
  
  static private Image  favoritesListTopFadeIcon;
  static public Image  getFavoritesListTopFadeIcon()
  {
    // The first of three getters that read top_fade.png.
    favoritesListTopFadeIcon  = loadImage( favoritesListTopFadeIcon, "/favoriteslist/top_fade.png" );
    return favoritesListTopFadeIcon;
  }
  
  static private Image  favoritesListTopFade2Icon;
  static public Image  getFavoritesListTopFade2Icon()
  {
    // Reads the same top_fade.png as getFavoritesListTopFadeIcon but caches in its own field, so
    // the file is decoded again and a second Image object stays in memory.
    favoritesListTopFade2Icon  = loadImage( favoritesListTopFade2Icon, "/favoriteslist/top_fade.png" );
    return favoritesListTopFade2Icon;
  }
  
  static private Image  favoritesListTopFade3Icon;
  static public Image  getFavoritesListTopFade3Icon()
  {
    // A third separate decode of top_fade.png, held apart from the other two.
    favoritesListTopFade3Icon  = loadImage( favoritesListTopFade3Icon, "/favoriteslist/top_fade.png" );
    return favoritesListTopFade3Icon;
  }
  
  
  static private Image  favoritesSimpleInfoBackgroundIcon;
  static public Image  getFavoritesSimpleInfoBackgroundIcon()
  {
    // Private field, loaded from /mainscreen/ and cached on first use.
    favoritesSimpleInfoBackgroundIcon  = loadImage( favoritesSimpleInfoBackgroundIcon, "/mainscreen/favoritessimpleinfobackground.png" );
    return favoritesSimpleInfoBackgroundIcon;
  }

  
  static public Image  headerIcon;
  static public Image  getHeaderIcon()
  {
    // Cached on first successful load from the resource root.
    headerIcon  = loadImage( headerIcon, "/header_icon.png" );
    return headerIcon;
  }
  
  
  static public Image  userDialogsHeaderBackgroundIcon;
  static public Image  getUserDialogsHeaderBackgroundIcon()
  {
    // The user-dialog header and body backgrounds come from /userdialogs/ and are cached
    // separately.
    userDialogsHeaderBackgroundIcon  = loadImage( userDialogsHeaderBackgroundIcon, "/userdialogs/header_background.png" );
    return userDialogsHeaderBackgroundIcon;
  }
  
  
  static public Image  userDialogsBackgroundIcon;
  static public Image  getUserDialogsBackgroundIcon()
  {
    userDialogsBackgroundIcon  = loadImage( userDialogsBackgroundIcon, "/userdialogs/background.png" );
    return userDialogsBackgroundIcon;
  }
  
  
  static public Image infoTopIcon;
  static public Image getInfoTopIcon()
  {
    // The top, middle and bottom information pieces are three independent images, each loaded on
    // its first request.
    infoTopIcon = loadImage( infoTopIcon, "/info/info_top.png" );
    return infoTopIcon;
  }
  
  
  static public Image infoMiddleIcon;
  static public Image getInfoMiddleIcon()
  {
    infoMiddleIcon = loadImage( infoMiddleIcon, "/info/info_middle.png" );
    return infoMiddleIcon;
  }
  
  
  static public Image infoBottomIcon;
  static public Image getInfoBottomIcon()
  {
    infoBottomIcon = loadImage( infoBottomIcon, "/info/info_bottom.png" );
    return infoBottomIcon;
  }
  
  
  static public Image scrollbarTopIcon;
  static public Image getScrollbarTopIcon()
  {
    // The scrollbar's top, middle and bottom images are cached separately, so each one is decoded
    // only once however often the bar is drawn.
    scrollbarTopIcon = loadImage( scrollbarTopIcon, "/scrollbar/top.png" );
    return scrollbarTopIcon;
  }
  
  
  static public Image scrollbarMiddleIcon;
  static public Image getScrollbarMiddleIcon()
  {
    scrollbarMiddleIcon = loadImage( scrollbarMiddleIcon, "/scrollbar/middle.png" );
    return scrollbarMiddleIcon;
  }
  
  
  static public Image scrollbarBottomIcon;
  static public Image getScrollbarBottomIcon()
  {
    scrollbarBottomIcon = loadImage( scrollbarBottomIcon, "/scrollbar/bottom.png" );
    return scrollbarBottomIcon;
  }
  
  
  static public Image optionsTopLeftCornerIcon;
  static public Image getOptionsTopLeftCornerIcon()
  {
    // Each of the four option corners is its own file and field, loaded only when that corner is
    // first requested.
    optionsTopLeftCornerIcon = loadImage( optionsTopLeftCornerIcon, "/options/top_left_corner.png" );
    return optionsTopLeftCornerIcon;
  }
  
  
  static public Image optionsTopRightCornerIcon;
  static public Image getOptionsTopRightCornerIcon()
  {
    optionsTopRightCornerIcon = loadImage( optionsTopRightCornerIcon, "/options/top_right_corner.png" );
    return optionsTopRightCornerIcon;
  }
  
  
  static public Image optionsBottomLeftCornerIcon;
  static public Image getOptionsBottomLeftCornerIcon()
  {
    optionsBottomLeftCornerIcon = loadImage( optionsBottomLeftCornerIcon, "/options/bottom_left_corner.png" );
    return optionsBottomLeftCornerIcon;
  }
  
  
  static public Image optionsBottomRightCornerIcon;
  static public Image getOptionsBottomRightCornerIcon()
  {
    optionsBottomRightCornerIcon = loadImage( optionsBottomRightCornerIcon, "/options/bottom_right_corner.png" );
    return optionsBottomRightCornerIcon;
  }
  
  
  static public Image inactiveBottomRowIcon;
  static public Image getInactiveBottomRowIcon()
  {
    // Cached here; getInactiveBottomRowAltIcon reads the same file into a separate field.
    inactiveBottomRowIcon = loadImage( inactiveBottomRowIcon, "/options/inactive_bottom_row.png" );
    return inactiveBottomRowIcon;
  }
  
  
  static public Image inactiveTopLeftCornerIcon;
  static public Image getInactiveTopLeftCornerIcon()
  {
    // The inactive corners in /options/ are four more independently cached files.
    inactiveTopLeftCornerIcon = loadImage( inactiveTopLeftCornerIcon, "/options/inactive_top_left_corner.png" );
    return inactiveTopLeftCornerIcon;
  }
  
  
  static public Image inactiveTopRightCornerIcon;
  static public Image getInactiveTopRightCornerIcon()
  {
    inactiveTopRightCornerIcon = loadImage( inactiveTopRightCornerIcon, "/options/inactive_top_right_corner.png" );
    return inactiveTopRightCornerIcon;
  }
  
  
  static public Image inactiveBottomLeftCornerIcon;
  static public Image getInactiveBottomLeftCornerIcon()
  {
    inactiveBottomLeftCornerIcon = loadImage( inactiveBottomLeftCornerIcon, "/options/inactive_bottom_left_corner.png" );
    return inactiveBottomLeftCornerIcon;
  }
  
  
  static public Image inactiveBottomRightCornerIcon;
  static public Image getInactiveBottomRightCornerIcon()
  {
    inactiveBottomRightCornerIcon = loadImage( inactiveBottomRightCornerIcon, "/options/inactive_bottom_right_corner.png" );
    return inactiveBottomRightCornerIcon;
  }
  
  
  static public Image inactiveBottomRowAltIcon;
  static public Image getInactiveBottomRowAltIcon()
  {
    // Same resource as getInactiveBottomRowIcon, but stored in its own field, so the file is
    // decoded a second time and two Image objects are kept.
    inactiveBottomRowAltIcon = loadImage( inactiveBottomRowAltIcon, "/options/inactive_bottom_row.png" );
    return inactiveBottomRowAltIcon;
  }
  
  
  /**
   * Returns img unchanged when it is not null; otherwise tries to create an Image from the named
   * resource. Every failure path returns null instead of throwing. A missing or unreadable
   * resource is logged, and an OutOfMemoryError is caught, logged and followed by a request for
   * garbage collection. The method is public, so other classes can use the same load-on-null
   * behaviour for their own fields.
   */
  static public Image loadImage(Image img, String fileName)
  {
    try
    {
      if(img == null)
      {
        // createImage(String) reads a resource bundled with the application and throws IOException
        // when the resource is absent or cannot be decoded.
        img = Image.createImage(fileName);
        // Logged only after a successful load, together with the free heap size at that moment.
        Log.log(32768L,  "Memory free after loading " + fileName + " = " + Runtime.getRuntime().freeMemory());
      }
    }
    catch(Exception e)
    {
      // img is still null here because the exception came before the assignment, so the method
      // returns null and the caller's field stays empty.
      Log.log(67108864L,  "Unable to load local file: " + fileName);
    }
    catch(OutOfMemoryError e)
    {
      // If the error came from building the log message after createImage succeeded, img already
      // holds the new image; clearing it makes the method report failure in that case too.
      img = null;
      // Only a request to the runtime; collection may happen later or not at all.
      System.gc();
      Log.log(67108866L, "Out of memory loading: " + fileName);
    }

    return img;
  }  
}
