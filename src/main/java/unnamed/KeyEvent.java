package unnamed;

/**
 * This class defines an event consisting of a type and a key code. It is
 * passed to the key handlers of the User Interface objects.
 */
public class KeyEvent {
  /**
   * Event types. toString shows any value other than 1 or 2 as "?".
   */
  public static final int TYPE_NONE = 0;

  public static final int TYPE_PRESSED = 1;

  public static final int TYPE_LONG_PRESSED = 2;

  private int type = TYPE_NONE;

  private int code = 0;

  /**
   * Creates a new KeyEvent object.
   *
   * @param type the event type
   * @param code the key code
   */
  public KeyEvent(int type, int code) {
    this.type = type;
    this.code = code;
  }

  /**
   * Returns the type of the event, for example {@link #TYPE_NONE},
   * {@link #TYPE_PRESSED} or {@link #TYPE_LONG_PRESSED}.
   *
   * @return the event type
   */
  public int getType() {
    return type;
  }

  /**
   * The key code of the event.
   *
   * @return the key code
   */
  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  /**
   * Factory with the same effect as the constructor.
   */
  public static KeyEvent create(int type, int code) {
    return new KeyEvent(type, code);
  }

  public String toString() {
    String t;

    switch (type) {
    case TYPE_NONE:
      t = "?";

      break;

    case TYPE_LONG_PRESSED:
      t = "KEY_LONG_PRESSED";

      break;

    case TYPE_PRESSED:
      t = "KEY_PRESSED";

      break;

    default:
      t = "?";

      break;
    }

    return "Event, type=\"" + t + "\" code=\"" + code + "\"";
  }

  /**
   * getKeyCode, keyCode and setKeyCode read or write the same field as getCode and setCode.
   */
  public int getKeyCode() {
    return code;
  }

  public int keyCode() {
    return code;
  }

  /**
   * Same value as getType.
   */
  public int type() {
    return type;
  }

  public void setKeyCode(int code) {
    this.code = code;
  }
}
