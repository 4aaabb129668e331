package unnamed;

public interface ItemProvider
{
  int getCount(ScrollableList2 sl2);
  
  Object getItem(ScrollableList2 sl2, int index, int flags);
}
