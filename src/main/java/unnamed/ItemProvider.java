package unnamed;

public interface ItemProvider
{
  int getCount(VirtualList sl2);
  
  Object getItem(VirtualList sl2, int index, int flags);
}
