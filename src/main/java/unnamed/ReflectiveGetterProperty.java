package unnamed;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.PropertyReference0;
import kotlin.reflect.KClass;
import kotlin.reflect.KDeclarationContainer;

public class ReflectiveGetterProperty extends PropertyReference0 {
    public ReflectiveGetterProperty(KDeclarationContainer kCallableType, String str, String str2) {
        // The cast throws ClassCastException unless kCallableType is a ClassBasedDeclarationContainer; the last
        // argument is 0 for an KClass and 1 otherwise.
        super(CallableReference.NO_RECEIVER, ((ClassBasedDeclarationContainer) kCallableType).getJClass(), str, str2, !(kCallableType instanceof KClass) ? 1 : 0);
    }

    @SinceKotlin(version = "1.4")
    public ReflectiveGetterProperty(Class cls, String str, String str2, int i2) {
        super(CallableReference.NO_RECEIVER, cls, str, str2, i2);
    }

    @SinceKotlin(version = "1.4")
    public ReflectiveGetterProperty(Object obj, Class cls, String str, String str2, int i2) {
        super(obj, cls, str, str2, i2);
    }

    @Override
    public Object get() {
        // Returns whatever the getter's call() yields.
        return getGetter().call();
    }
}
