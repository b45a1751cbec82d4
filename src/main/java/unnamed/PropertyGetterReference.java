package unnamed;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.PropertyReference1;
import kotlin.reflect.KClass;
import kotlin.reflect.KDeclarationContainer;

/**
 * Property reference whose value is read through its getter.
 */
public class PropertyGetterReference extends PropertyReference1 {
    public PropertyGetterReference(KDeclarationContainer owner, String name, String signature) {
        // The last argument is 1 when owner is not a KClass and 0 when it is,
        // because ^ true negates the instanceof test.
        super(CallableReference.NO_RECEIVER, ((ClassBasedDeclarationContainer) owner).getJClass(), name, signature, (owner instanceof KClass) ^ true ? 1 : 0);
    }

    @SinceKotlin(version = "1.4")
    public PropertyGetterReference(Class owner, String name, String signature, int flags) {
        super(CallableReference.NO_RECEIVER, owner, name, signature, flags);
    }

    @SinceKotlin(version = "1.4")
    public PropertyGetterReference(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public Object get(Object receiver) {
        // The value is read by invoking the property's getter with the given receiver.
        return getGetter().call(receiver);
    }
}
