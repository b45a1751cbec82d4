package unnamed;

import androidx.annotation.NonNull;

/**
 * Makes an instance of a class (ReflectiveViewModelFactory does it through the no-argument
 * constructor).
 */
public interface ViewModelFactory {

    @NonNull
    <T> T create(@NonNull Class<T> cls) throws Exception;
}
