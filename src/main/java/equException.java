/**
 * Checked exception whose constructor stores the given text in its own message field.
 */
public class equException extends Exception {
  String message;

  public equException(String message) {
    this.message = message;
  }
}
