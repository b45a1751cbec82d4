/*
 * Wraps a delegate handler so it handles only requests whose whole URI string matches a regex, and
 * carries an integer priority exposed through getPriority.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.regex.Pattern;

public class RegexRequestHandler extends DelegatingHandler {

    public final Pattern pattern;
    public final int priority;

    public RegexRequestHandler(@NonNull Pattern pattern, int priority, @NonNull ModuleHandler delegate) {
        super(delegate);
        this.pattern = pattern;
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public boolean shouldHandle(@NonNull HttpRequest request) {
        // matches() needs a full match: the pattern a/.* matches a/b but not x/a/b.
        return pattern.matcher(request.getUri().toString()).matches();
    }

    @Override
    public String toString() {
        return "RegexWrapperHandler(" + pattern + ")";
    }
}
