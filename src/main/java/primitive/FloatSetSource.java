package primitive;

import java.util.Collections;
import java.util.Set;

/**
 * The boxed values behind FloatSets' view: none.
 */
final class FloatSetSource {
  static final Set set = Collections.emptySet();

  private FloatSetSource() {
  }
}
