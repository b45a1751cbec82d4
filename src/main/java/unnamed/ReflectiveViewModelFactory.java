/*
 * Creates view models through the class's no-argument constructor with one shared factory
 * instance; construction failures reach the caller as exceptions.
 */
package unnamed;

import androidx.annotation.NonNull;

public class ReflectiveViewModelFactory implements ViewModelFactory {
    public static final ReflectiveViewModelFactory INSTANCE = new ReflectiveViewModelFactory();

    @Override // unnamed.ViewModelFactory
    @NonNull
    public <T> T create(@NonNull Class<T> cls) throws Exception {
        return cls.newInstance();
    }
}
