package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Tree node whose children sit in a table keyed by their depth, so two children with the same
 * depth cannot coexist. Most setters notify observers only when this folder has no parent.
 * removeChild, setFree, setIndex and setAttributes never notify.
 */
public class Folder extends Observable implements Folderish, Listener {

    /** Internal id of the folder - currently equivalent to depth. */
    public int folderId = -1;
    
    /** Reference to the parent of this folder. */
    private Folder parent = null;

    /** Name of the folder */
    public String name;
    
    /** URL of the folder */
    public String url;

    /** URL of the icon of the folder */
    public String iconUrl;

    /** Description of the folder */
    private String description;

    /** URL of the information xml for folder */
    private String infoUrl;

    /** Attributes for the folder. */
    private ValueInfo attributes;

    /** Is the folder subscribed. */
    private boolean subscribed = true;

    /** Is the folder subscribable. */
    private boolean subscribable = false;
    
    /** Is the folder unsubscribable. */
    private boolean unsubscribable = false;
    
    /** Is the folder visible. */
    private boolean visible = true;
    
    /** Is the folder free. */
    private boolean free = false;
    
    /** Order the folders are placed in the parent. */
    private int order = 0;
    
    /** URL for the stream information for this folder. */
    private String streamUrl;

	/** Children of this folder; accessed as a table to prevent duplicates. */
	private Hashtable children = new Hashtable();
	
	/** Ordered cache of children. */
	private Vector sortedCache = null;
	
	/**
	 * Constructs a new folder with given id and parent.
	 * @param id Id for the folder.
	 * @param parent Parent for the folder.
	 */
	public Folder(int id, Folder parent) {
	  folderId = id;
	  this.parent = parent;
	}

	/**
	 * Creates a copy of the folder.
	 * @param original Folder to copy.
	 */
	private Folder(Folder original) {
	  folderId = original.folderId;
	  parent = original.parent;
	  name = original.name;
	  url = original.url;
	  iconUrl = original.iconUrl;
	  description = original.description;
	  infoUrl = original.infoUrl;
	  subscribed = original.subscribed;
	  subscribable = original.subscribable;
	  unsubscribable = original.unsubscribable;
	  visible = original.visible;
	  free = original.free;
	  order = original.order;
	  streamUrl = original.streamUrl;
	  attributes = original.attributes;
	  // The copy shares this children table and the attributes object. addChild or removeChild on
	  // either folder therefore shows in both, until clear() gives one of them a new table.
	  // sortedCache is not copied and is rebuilt on first use.
	  children = original.children;
	}
	   
    /**
     * Gets the depth of the folder - currently equivalent to
     * the id.
     * @return Depth of the folder.
     */
	public int getDepth() {
	  return folderId;
	}

    /**
     * @see Folderish#getEcdsId()
     */
    public int getEcdsId() {
    	return getDepth();
    }

    /** Gets the name of the folder. */
    public String getTitle() {
    	return name;
    }

    /**
     * Set the title of the folder. 
     * @param title new title for the folder.
     */
    public void setTitle(String title) {
    	this.name = title;
    	notifyChangeIfRoot();
    }

    /**
     * Set the icon URL of the folder.
     * @param iconUrl icon URL for the folder.
     */
    public void setIconUrl(String iconUrl) {
    	this.iconUrl = iconUrl;
    	notifyChangeIfRoot();
    }

    /** Unsubscribes every visible folder and channel under this folder. */
    public void unsubscribeAll() {
		Vector all = getVisibleLeaves();
		for (int i=0; i<all.size(); i++) {
			Folderish op = (Folderish)all.elementAt(i);
			if (op instanceof Folder) {
			    ((Folder)op).setSubscribed(false);
			}
			else if (op instanceof Channel) {
			    ((Channel)op).setSubscribed(false);
			}
		}		
    }

    
    /** Gets the icon URL of the folder. */
    public String getIconUrl() {
    	return iconUrl;
    }

    /** Gets the url of the folder. */
    public String getUrl() {
    	return url;
    }

    /**
     * Sets the url of the folder.
     * @param url url for the folder.
     */
    public void setUrl(String url) {
    	this.url = url;
    	notifyChangeIfRoot();
    }

	/**
	 * Adds a bunch of children to this folder. Children must have different
	 * depths.
	 * @param newChildren Children to add
	 */
	public void addAll(Vector newChildren) {
		for (int i=0; i<newChildren.size(); i++) {
			Folderish op = (Folderish)newChildren.elementAt(i);
			// The key is the child's depth. A later child with the same depth silently replaces an
			// earlier one: for depths 3, 5, 3 only two children remain, and the second 3 wins.
			children.put(new Integer(op.getDepth()), op);
		}
		// Reset so that the next getChildren() re-sorts with the new children included.
		sortedCache = null;
		notifyObservers();
	}

	/**
	 * Removes a child item from the folder.
	 * @param item Item to be removed from the folder.
	 * <b>Note: </b> uses depth, so actual instance may vary.
	 */
	public void removeChild(Folderish item) {
	  // Matches by depth only, so any item with the same depth removes the stored child even if it
	  // is a different instance. Removal does not notify observers.
	  if (children.containsKey(new Integer(item.getDepth()))) {
	    children.remove(new Integer(item.getDepth()));
	    sortedCache = null;
	  }
	  else {
	    // An absent depth changes nothing; it is only logged.
	    Log.log(268435456L, "Trying to remove not available"+
	    		item.toString()+" from "+this.toString());
	  }
	}

	/** 
	 * Clears all childs from this folder. 
	 */
	public void clear() {
	  // A new table is made rather than emptying the old one, so a folder made by copy() keeps its
	  // children.
	  children = new Hashtable();
	  sortedCache = null;
	  notifyObservers();
	}
	
	/**
	 * Add a single child to this folder. Existing child with the same depth value
	 * will be overwritten. 
	 * @param item Folder to add.
	 */
	public void addChild(Folderish item) {
	  // The put happens before the check below. For a Folder item, containsId therefore always
	  // finds the item itself, and the branch runs for every Folder item.
	  children.put(new Integer(item.getDepth()), item);
	  sortedCache = null;
	  // Drops this folder from the item's own children if present under this depth, otherwise only
	  // logs. Then it makes this folder the item's parent, which notifies the item's observers.
	  if (item instanceof Folder && containsId(item.getDepth())) {
	    ((Folder)item).removeChild(this);
	    ((Folder)item).setFolder(this);
	  }
	  notifyObservers();
	}

	/**
	 * Gets all children of this folder, sorted by depth.
	 * @return List of children.
	 */
	public Enumeration getChildren() {
	    // Built lazily and kept until a mutation on this folder resets it to null. An enumeration
	    // already handed out keeps walking the old vector.
	    if (sortedCache==null) {
		    sortedCache = new Vector();
			for (Enumeration e = children.elements(); e.hasMoreElements();) {
				sortedCache.addElement((Folderish)e.nextElement());
			}
	        // Strict less-than on depth. Ties cannot arise, because the table keys are the depths
	        // at insertion.
	        UrlEncoder.bubbleSort(sortedCache, new SortComparator() {
	            public boolean compare(Object o1, Object o2){
	                return ( ((Folderish)o1).getDepth() < ((Folderish)o2).getDepth() );
	            }
	        });
		}
	    return sortedCache.elements();
	}

	/**
	 * Gets enumeration of children that are marked visible for the user.
	 * If there is many levels of folders from this one, <b>only the first level
	 * folder</b> will be present in the list - other items in that folder 
	 * tree are at depth greater than 1. For getting full list, use 
	 * {@link #getVisibleLeaves()}.
	 * @return Enumeration of children in this folder.
	 * @see Folder#getVisibleLeaves()
	 */
	public Enumeration getVisibleChildren() {
		Vector ret = new Vector();
		for (Enumeration e = getChildren(); e.hasMoreElements();) {
			Folderish op = (Folderish)e.nextElement();
			// Only direct children are tested; items inside a visible subfolder are not filtered
			// here.
			if (op.isVisible()) {
				ret.addElement(op);
			}
		}
		
		return ret.elements();
	}

	/**
	 * Gets children that are marked visible for the user.
	 * In comparison to {@link #getVisibleChildren()}, in this case every
	 * channel in this folder and lower levels will be returned in a list,
	 * sorted by order index.
	 * @return Vector of children in this folder.
	 * @see Folder#getVisibleChildren()
	 */
	public Vector getVisibleLeaves() {
		Vector ret = new Vector();
		for (Enumeration e = getVisibleChildren(); e.hasMoreElements();) {
			Folderish op = (Folderish)e.nextElement(); 
			// A visible subfolder contributes its visible leaves but not itself. A hidden
			// subfolder and everything below it is skipped, and an empty one adds nothing.
			if (op instanceof Folder) {
				for (Enumeration e1 = ((Folder)op).getVisibleLeaves().elements();
				e1.hasMoreElements(); ) 
			   	{
					ret.addElement(e1.nextElement());
				}
			}
			else {
				if (op.isVisible()) {
					ret.addElement(op);
				}
			}
		}

        // Ordered by getIndex across all levels, so leaves of different subfolders are interleaved
        // by index rather than grouped by folder. Each recursive call has already sorted its own
        // result.
        UrlEncoder.bubbleSort(ret, new SortComparator() {
            public boolean compare(Object o1, Object o2){
                return ( ((Folderish)o1).getIndex() < ((Folderish)o2).getIndex() );
            }
        });
		
		return ret;
	}
	
	/**
	 * Return all subscribed children contained in this folder.
	 * @return List of subscribed children.
	 */
	public Enumeration getSubscribedChildren() {
		Vector ret = new Vector();
		for (Enumeration e = getChildren(); e.hasMoreElements();) {
			Folderish op = (Folderish)e.nextElement();

			// Subscribed and visible.
			if (op . isSubscribed() && op.isVisible()) {
				ret.addElement(op);
			}
		}
		
		return ret.elements();
	}
	
	/**
	 * Finds first folderish item that has non-empty url. May be 
	 * the same folder.
	 * @return First folderish that contains an url.
	 */
	public Folderish findFirstWithUrl() {
		// An empty url counts as missing, the same as null.
		if ( getUrl() != null && !"".equals(getUrl()) ) {
			return this;
		}
		
		for (Enumeration e = getChildren(); e.hasMoreElements();) {
			Folderish op = (Folderish)e.nextElement();
			// A child's own url is tested before its subtree, and children are visited in
			// getChildren() order, so the first depth-first match wins. A subfolder with a url is
			// returned instead of anything inside it. Returns null only when no item in the tree
			// has a url.
			if ((op.getUrl() != null) &&
					(!"".equals(op.getUrl()))) 
			{
				return op;
			}

			if (op instanceof Folder) {
				Folderish def = ((Folder)op).findFirstWithUrl();
				if (def != null) {
					return def;
				}
			}
		}
		
		return null;
	}
	

	/**
	 * @return Number of children in this folder.*/
	public int getChildCount() {
	  // Counts every direct child, hidden and unsubscribed ones included, unlike the two counts
	  // below.
	  return children.size();
	}
	
	/**
	 * @return Number of subscribed children in this folder.*/
	public int getSubscribedCount() {
		// Counts only direct children that are both subscribed and visible.
		int ret = 0;
		for (Enumeration e = getSubscribedChildren(); e.hasMoreElements();) {
		    ++ret;
		    e.nextElement();
		}
		
		return ret;
	}
	
	/**
	 * @return Number of visible children in this folder.*/
	public int getVisibleCount() {
		int ret = 0;
		for (Enumeration e = getVisibleChildren(); e.hasMoreElements();) {
		    ++ret;
		    e.nextElement();
		}
		
		return ret;
	}
	
	/**
	 * Finds an item with given depth under this folder.
	 * @param key Depth of the item.
	 * @return Item found; null if not found.
	 */
	public Folderish findById(int key) {
	    // Walks the unsorted table, so when several items in the tree share a depth, which one is
	    // returned depends on table order. A direct child is checked before its subtree, and this
	    // folder itself is never matched.
	    for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
	        Folderish ret = (Folderish)e.nextElement();
	        
	        if (ret.getDepth() == key) {
	            return ret;
	        }
	        
	        if (ret instanceof Folder) {
	            ret = ((Folder)ret).findById(key);
	            if (ret != null) {
	                return ret;
	            }
	        }
	    }
	    
	    return null;
	}
    
	/**
	 * Return true if given depth (id) is present in this folder.*/
	public boolean containsId(int key) {
		// True for matches at any level below, not just direct children.
		return findById(key) != null;
	}
	
	/** 
	 * @return Subscribed value for the folder. */
    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Sets subscribed value for the folder.
     * @param s New subscribed value. */
    public void setSubscribed(boolean s) {
       this.subscribed = s;
       notifyChangeIfRoot();
    }
    
    /**
     * @return Value of the induced subscribable option.*/
    public boolean isSubscribable() {
    	return subscribable;
    }

    /** Sets the subscribable option to given value. */
    public void setCanSubscribe(boolean subscribable) {
       this.subscribable = subscribable;
       notifyChangeIfRoot();
    }
    
    /**
     * @return Value of the unsubscribable option.*/
    public boolean isUnsubscribable() {
    	return unsubscribable;
    }

    /**
     * Sets the unsubscribable option to given value. */
    public void setCanUnsubscribe(boolean unsubscribable) {
       this.unsubscribable = unsubscribable;
       notifyChangeIfRoot();
    }
    
    /**
     * @return Value of the visibility option. */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Set new visibility option to the folder. */
    public void setVisible(boolean visible) {
       this.visible = visible;
       notifyChangeIfRoot();
    }

    
    /** Gets the parent of the folder. */
    public Folder getFolder() {
    	return parent;
    }

    /** Sets parent for the folder. */
    public void setFolder(Folder parent) {
       this.parent = parent;
       // Unlike the other setters, this notifies whether or not this folder is a root.
       notifyObservers();
    }



	/**
	 * Gets the description of the folder.
	 * @return Description of the folder.
	 */
	public String getDescription() {
		return description;
	}

	/** 
	 * Sets description for the folder. 
	 * @param description New description for the folder. */
	public void setDescription(String description) {
		this.description = description;
		notifyChangeIfRoot();
	}
	
	/**
	 * @return URL for the information xml of the folder. */
	public String getInfoUrl() {
		return infoUrl;
	}

	/** 
	 * Sets URL for the information xml for the folder. 
	 * @param infoUrl URL for the information xml.
	 */
	public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
		notifyChangeIfRoot();
	}
	
	/** Gets URL of the stream information xml. */
	public String getStreamUrl() {
		return streamUrl;
	}

	/**
	 * Set URL of the stream information xml. 
	 * @param streamUrl New URL of the stream information xml.
	 */
	public void setStreamUrl(String streamUrl) {
	    this.streamUrl = streamUrl;
	    notifyChangeIfRoot();
	}

	/** Gets free value */
	public boolean isFree() {
		return free;
	}

	/**
	 * Set free value of the folder.
	 * @param free new value for free.
	 */
	public void setFree(boolean free) {
	  // No notification, unlike most setters.
	  this.free = free;
	}

	/** Gets order index of the folder in its parent. */
	public int getIndex() {
		return order;
	}

	/**
	 * Set order index of the folder in its parent.
	 * @param index new index of the folder in the parent.
	 */
	public void setIndex(int index) {
	  // Changes the order used by getVisibleLeaves but not by getChildren, so no cache reset is
	  // needed. No observers are notified.
	  this.order = index;
	}
	
	/** If folder is root, update all of the childs. */
	private void notifyChangeIfRoot() {
		// Non-root folders stay silent, so changing a nested folder's title or url notifies nobody
		// here.
		if (parent == null) {
			notifyObservers();
		}
	}

	/** Gets the attributes of the folder. */
	public ValueInfo getAttributes() {
		return attributes;
	}

	/**
	 * Sets the attributes of the folder.
	 * @param attributes Attributes for the folder.
	 */
	public void setAttributes(ValueInfo attributes) {
	  this.attributes = attributes;
	}

	/** String representation of the folder */
    public String toString() {
        // Building the string calls getChildren(), which may build and keep the sorted cache.
        return "Folder id=\"" + folderId + "\" " +
        		"parent=\"" + ( parent == null ?
        				"NONE" : new Integer(parent.getDepth()).toString() ) + "\" " +
               "name=\"" + name + "\" description=\"" + description + "\" " +
                "url=\"" + url + "\" icon url=\"" + iconUrl + "\" " + 
                "information url=\"" + infoUrl + "\" " + 
                "subscribe=\"" + subscribable + "\" " +
                "unsuscribe=\"" + unsubscribable +"\" subscribed=\"" + this.subscribed + "\" " +
                "visible=\"" + this.visible + "\" isFree=\"" + this.free + "\" " +
                "order=\"" + this.order + "\" streaminformation url=\"" + this.streamUrl +
                "\" number of children=\"" + children.size() + "\" "+
                "children: \"" + describeChildren() + "\"";
    }
    
    /** Gets children of the folder for easier debugging */
    private String describeChildren() {
      StringBuffer ret = new StringBuffer();
      Enumeration en = getChildren();
      while (en.hasMoreElements()) {
        Folderish op = (Folderish)en.nextElement();
        if (op instanceof Folder) {
          // One letter per child type plus its depth. For example, a folder at depth 2 and a
          // channel at depth 3 give "F2 C3 ".
          ret.append("F" + op.getDepth() + " ");
        }
        else if (op instanceof Channel) {
          ret.append("C" + op.getDepth() + " ");
        }
        else if (op instanceof Video) {
          ret.append("V" + op.getDepth() + " ");
        }
        else {
          ret.append("? ");
        }
      }
      return ret.toString();
    }

    /**
     * Copies folder.
     * @see Folderish#copy()
     */
	public Folderish copy() {
		return new Folder(this);
	}

	/**
	 * @see Object#equals(Object)
	 */
    public boolean equals(Object obj) {
        if (this == obj) {
          return true;
        }
        if (obj == null) {
          return false;
        }
        
        // Exact class match, so a subclass instance never equals a Folder.
        if (getClass() != obj.getClass()) {
          return false;
        }
        
        final Folder other = (Folder) obj;
        if (attributes == null) {
          if (other.attributes != null) {
            return false;
          }
        } else if (!attributes.equals(other.attributes)) {
          return false;
        }
        
        if (children == null) {
            if (other.children != null) {
              return false;
            }
          } else if (!children.equals(other.children)) {
            return false;
          }
        
        if (description == null) {
          if (other.description != null) {
            return false;
          }
        } else if (!description.equals(other.description)) {
          return false;
        }
        
        if (iconUrl == null) {
          if (other.iconUrl != null) {
            return false;
          }
        } else if (!iconUrl.equals(other.iconUrl)) {
          return false;
        }
        
        if (folderId != other.folderId) {
          return false;
        }
        
        if (infoUrl == null) {
          if (other.infoUrl != null) {
            return false;
          }
        } else if (!infoUrl.equals(other.infoUrl)) {
          return false;
        }
        
        if (name == null) {
          if (other.name != null) {
            return false;
          }
        } else if (!name.equals(other.name)) {
          return false;
        }
        
        if (parent == null) {
          if (other.parent != null) {
            return false;
          }
        } else if (other.parent == null || parent.getDepth() != other.parent.getDepth()) {
          return false;
        }
        
        if (subscribable != other.subscribable) {
          return false;
        }
        if (subscribed != other.subscribed) {
          return false;
        }
        if (unsubscribable != other.unsubscribable) {
          return false;
        }
        if (streamUrl == null) {
          if (other.streamUrl != null) {
            return false;
          }
        } else if (!streamUrl.equals(other.streamUrl)) {
          return false;
        }
        if (url == null) {
          if (other.url != null) {
            return false;
          }
        } else if (!url.equals(other.url)) {
          return false;
        }
        if (visible != other.visible) {
          return false;
        }
        if (free != other.free) {
          return false;
        }
        if (order != other.order) {
          return false;
        }
        return true;
      }

     
      /**
       * Called when an observed object is updated; notifies the observers
       * of this folder.
       */
      public void onEvent(Observable object) {
        // Forwards any observed change to this folder's observers, each round on its own new
        // thread.
        notifyObservers();
      }

}
