/*
 * An unchecked exception that passes its message, which may be null, to RuntimeException.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class ValidationException extends RuntimeException {

  public ValidationException(@Nullable String s)
  {
    super(s);
  }
}
