/*
 * Kotlin property reference whose get() reads the value by calling the reflected getter. Each
 * constructor forwards owner, name, signature and flags to PropertyReference0, and the first one
 * derives the owner class and flags from a declaration container.
 */
package unnamed;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.PropertyReference0;
import kotlin.reflect.KClass;
import kotlin.reflect.KDeclarationContainer;

public class ReflectiveGetterProperty extends PropertyReference0 {
    public ReflectiveGetterProperty(KDeclarationContainer owner, String name, String signature) {
        // The cast throws ClassCastException unless owner is a ClassBasedDeclarationContainer; the last
        // argument is 0 for an KClass and 1 otherwise.
        super(CallableReference.NO_RECEIVER, ((ClassBasedDeclarationContainer) owner).getJClass(), name, signature, !(owner instanceof KClass) ? 1 : 0);
    }

    @SinceKotlin(version = "1.4")
    public ReflectiveGetterProperty(Class owner, String name, String signature, int flags) {
        super(CallableReference.NO_RECEIVER, owner, name, signature, flags);
    }

    @SinceKotlin(version = "1.4")
    public ReflectiveGetterProperty(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public Object get() {
        // The getter is resolved and called through reflection on every get(), and the value is
        // not cached.
        return getGetter().call();
    }
}
