package unnamed;

public class ReflectiveGetterProperty extends jf1 {
    public ReflectiveGetterProperty(KCallableType kCallableType, String str, String str2) {
        // The cast throws ClassCastException unless kCallableType is a KotlinContainer; the last
        // argument is 0 for an hr0 and 1 otherwise.
        super(jo.NO_RECEIVER, ((KotlinContainer) kCallableType).getJavaClass(), str, str2, !(kCallableType instanceof hr0) ? 1 : 0);
    }

    @SinceVersion(version = "1.4")
    public ReflectiveGetterProperty(Class cls, String str, String str2, int i2) {
        super(jo.NO_RECEIVER, cls, str, str2, i2);
    }

    @SinceVersion(version = "1.4")
    public ReflectiveGetterProperty(Object obj, Class cls, String str, String str2, int i2) {
        super(obj, cls, str, str2, i2);
    }

    @Override
    public Object get() {
        // Returns whatever the getter's call() yields.
        return getGetter().call();
    }
}
