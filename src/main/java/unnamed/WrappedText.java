package unnamed;

import java.util.Vector;

public class WrappedText extends TextWidget {
  public int maxLines;

  /**
   * Creates a new WrappedText object.
   *
   * @param maxLines the maximum number of lines
   */
  public WrappedText(int maxLines) {
    this.maxLines = maxLines;
    padding = 0;
  }

  public String resolveText(Observable model) {
    return text;
  }

  /**
   * Splits the text into lines at spaces so that each line fits the width,
   * keeping at most maxLines lines.
   *
   * @param text the text to wrap
   * @param max the available width
   *
   * @return the lines
   */
  public Vector wrapLines(String text, int max) {
    Vector vector = new Vector();
    int index = 0;
    String word = "";
    String line = "";

    // Words are split on single spaces, so two spaces in a row give an empty word.
    while (text.indexOf(' ', index) != -1) {
      word = text.substring(index, text.indexOf(' ', index));

      // The usable width is max minus padding on both sides; the trailing space already in line is
      // counted.
      if ((font.stringWidth(line) + font.stringWidth(word)) <= (max - padding -
          padding)) {
        line += word + ' ';
      } else {
        // A line closed below the available height is shortened to end in "...".
        if (((bounds.height) < ((vector.size() + 1) * font.getHeight())) &&
            (text.indexOf(' ', index) != -1)) {
          line = ShapeFactory.truncateText(line,
              font.stringWidth(line) - font.stringWidth("..."), font, true);
        }

        vector.addElement(line);
        line = word + ' ';
      }

      index = text.indexOf(' ', index) + 1;
    }

    word = text.substring(index);

    if ((font.stringWidth(line) + font.stringWidth(word)) <= (max - padding -
        padding)) {
      line += word;
      vector.addElement(line);
    } else {
      vector.addElement(line);
      // The last word gets a line of its own even if it is wider than max.
      vector.addElement(word);
    }

    if (vector.size() > maxLines) {
      word = (String) vector.elementAt(maxLines - 1);
      word = ShapeFactory.truncateText(word,
          font.stringWidth(word) - font.stringWidth("..."), font, true);
      vector.removeElementAt(maxLines - 1);
      vector.insertElementAt(word, maxLines - 1);
    }

    while (vector.size() > maxLines) {
      vector.removeElementAt(vector.size() - 1);
    }

    return vector;
  }
}
