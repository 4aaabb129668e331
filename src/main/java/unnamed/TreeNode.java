package unnamed;

/*
 * TreeNode - simple tree node
 */
public class TreeNode {
	public boolean visible;
	public TreeNode parent;
	public TreeNode sibling;

	public boolean isOpaque() {
		return false;
	}
	
	public boolean isFocusable() {
		return true;
	}
	
	public boolean isSelectable() {
		return true;
	}
	
	public void setParent(TreeNode parent) {
		this.parent = parent;
		parent.setSibling(this);
	}

	private void setSibling(TreeNode sibling) {
		this.sibling = sibling;
	}
	public TreeNode getParent() {
		return parent;
	}

	public boolean handleKey(KeyEvent e) {
		return true;
	}

	public TreeNode getSibling() {
		return sibling;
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
