/*
 * Click handler bound to one favorites index and slot. On activation it records the index on its
 * SlotWidget and assigns the index to the slot in user data. It then reactivates and relays out
 * the top window, unless the clicked widget was itself a SlotWidget.
 */
package unnamed;

public class FavoriteSlotAction
    extends ClickHandler
{
    public int index;
    public int slot;
    private final SlotWidget outer;

    public FavoriteSlotAction(SlotWidget outer, int idx, int slot)
    {
    this.outer = outer;
        index = idx;
    this.slot = slot;
    }

    public void onActivate(Widget w)
    {
    SlotWidget.setSlotIndex(outer, index);
    ServiceRegistry.getInstance().getUserData().assign(index, slot);
    if(w instanceof SlotWidget) return;
        Model m = WindowManager.getInstance().getTopWindow();
        m.activate();
        m.relayout();
    }
}
