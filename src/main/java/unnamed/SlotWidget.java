package unnamed;

/**
 * Widget for choosing a favourite slot; remembers the index that was chosen last.
 */
public class SlotWidget extends Widget {
    public int slotIndex = -1;

    public static int setSlotIndex(SlotWidget widget, int slotIndex) {
        return widget.slotIndex = slotIndex;
    }
}
