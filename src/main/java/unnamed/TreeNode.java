package unnamed;

/*
 * TreeNode - a node of the focus ring: the selection flag and the next and previous nodes that Down and Up move to
 */
public class TreeNode {
	public boolean visible;
	public TreeNode next;
	public TreeNode previous;

	/**
	 * Base defaults are not opaque, focusable and selectable, and handleKey reports every key as
	 * handled.
	 */
	public boolean isOpaque() {
		return false;
	}
	
	public boolean isFocusable() {
		return true;
	}
	
	public boolean isSelectable() {
		return true;
	}
	
	/**
	 * This links both directions, and next must be non-null. The old next keeps its previous link.
	 */
	public void setNext(TreeNode next) {
		this.next = next;
		next.setPrevious(this);
	}

	private void setPrevious(TreeNode previous) {
		this.previous = previous;
	}
	public TreeNode getNext() {
		return next;
	}

	public boolean handleKey(KeyEvent e) {
		return true;
	}

	public TreeNode getPrevious() {
		return previous;
	}

	public void setVisible(boolean visible) {
		if (visible != this.visible) {
			this.visible = visible;
		}
	}
	
	public boolean isVisible() {
		return visible;
	}	
}
