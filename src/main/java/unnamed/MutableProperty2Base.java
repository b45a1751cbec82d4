/*
 * Base for a property reference taking two receivers that exposes only a getter and delegate, both
 * read from the reflected KProperty2 produced by Reflection.property2; invoke passes both
 * receivers to get.
 */
package unnamed;

public abstract class MutableProperty2Base extends PropertyReference implements KProperty2 {
    public MutableProperty2Base() {
        super();
    }

    /**
     * @since Kotlin 1.4
     */
    @SinceKotlin(version = "1.4")
    public MutableProperty2Base(Class owner, String name, String signature, int flags) {
        // NO_RECEIVER is passed because both receivers arrive only at call time through invoke or
        // get.
        super(CallableReference.NO_RECEIVER, owner, name, signature, flags);
    }

    @Override
    public KProperty2.Getter getGetter() {
        return ((KProperty2)getReflected()).getGetter();
    }

    @Override
    public Object invoke(Object receiver1, Object receiver2) {
        return get(receiver1, receiver2);
    }

    /**
     * @since Kotlin 1.1
     */
    @SinceKotlin(version = "1.1")
    @Override
    public Object getDelegate(Object receiver1, Object receiver2) {
        return ((KProperty2)getReflected()).getDelegate(receiver1, receiver2);
    }

    @Override
    public KCallable computeReflected() {
        return Reflection.property2(this);
    }
}
