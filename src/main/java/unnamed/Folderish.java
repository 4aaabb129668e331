/*
 * Contract for folder-like items. It covers text, URL and icon accessors, a parent folder link,
 * subscription and visibility flags, a position index and a copy operation.
 */
package unnamed;

public interface Folderish {

	public int getDepth();

	public int getEcdsId();

	public Folder getFolder();

	public void setFolder(Folder folder);

	public String getTitle();

	public void setTitle(String title);

	public String getDescription();

	public void setDescription(String description);

	public String getUrl();

	public void setUrl(String url);

	public String getIconUrl();

	public void setIconUrl(String iconUrl);

	public boolean isSubscribed();

	public boolean isSubscribable();

	public boolean isVisible();

	public boolean isUnsubscribable();

	/**
	 * FolderSelector casts the copy of a Folder back to Folder.
	 */
	public Folderish copy();

	public boolean isFree();

	public int getIndex();

	public void setIndex(int index);

}
