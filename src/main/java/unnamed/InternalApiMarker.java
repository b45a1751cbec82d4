package unnamed;

import androidx.annotation.RestrictTo;

/**
 * 仅限库内部使用的标记接口
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface InternalApiMarker {
}
