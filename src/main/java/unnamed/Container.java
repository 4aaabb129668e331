package unnamed;

public class Container extends Component {
}
