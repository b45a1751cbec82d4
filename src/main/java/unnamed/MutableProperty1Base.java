/*
 * Base for a mutable property reference with one receiver. The getter, setter and delegate all
 * come from the reflected property that computeReflected obtains through
 * Reflection.mutableProperty1, and invoke(p1) simply reads the property through get.
 */
package unnamed;

public abstract class MutableProperty1Base extends MutablePropertyReference implements KMutableProperty1 {

    public MutableProperty1Base() {
        super();
    }

    /**
     * @since Kotlin 1.4
     */
    @SinceKotlin(version = "1.4")
    public MutableProperty1Base(Object receiver, Class owner, String name, String signature, int flags) {
        // Passes the bound receiver, declaring class, name, signature and flags straight to the
        // parent reference.
        super(receiver, owner, name, signature, flags);
    }

    /**
     * @since Kotlin 1.1
     */
    @SinceKotlin(version = "1.1")
    public MutableProperty1Base(Object receiver) {
        super(receiver);
    }

    @Override
    public KProperty1.Getter getGetter() {
        // The reflected object must be a KMutableProperty1, otherwise this cast throws
        // ClassCastException; the same holds for the setter and the delegate.
        return ((KMutableProperty1)getReflected()).getGetter();
    }

    @Override
    public KMutableProperty1.Setter getSetter() {
        return ((KMutableProperty1)getReflected()).getSetter();
    }

    @Override
    public Object invoke(Object p1) {
        return get(p1);
    }

    /**
     * @since Kotlin 1.1
     */
    @SinceKotlin(version = "1.1")
    @Override
    public Object getDelegate(Object receiver) {
        return ((KMutableProperty1)getReflected()).getDelegate(receiver);
    }

    @Override
    public KCallable computeReflected() {
        return Reflection.mutableProperty1(this);
    }
}
