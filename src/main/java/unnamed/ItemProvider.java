/*
 * Supplies a VirtualList with its row count and per-cell items.
 */
package unnamed;

public interface ItemProvider
{
  int getCount(VirtualList list);
  
  Object getItem(VirtualList list, int column, int row);
}
