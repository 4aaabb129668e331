package unnamed;

public interface MessageListener {
    void onSelected(Message msg);
}
