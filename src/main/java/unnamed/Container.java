package unnamed;

public class Container extends Widget {
}
