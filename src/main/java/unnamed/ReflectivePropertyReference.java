/*
 * Abstract mutable property reference that obtains its reflected form from
 * ReflectionAdapter.resolveMutableProperty and forwards setter, getter and delegate lookups to
 * that object; calling the reference itself returns get().
 */
package unnamed;

public abstract class ReflectivePropertyReference extends PropertyReferenceBase implements MutablePropertyAccessor {
    public ReflectivePropertyReference() {
    }
    @SinceVersion(
    version = "1.1"
    )
    public ReflectivePropertyReference(Object receiver) {
        super(receiver);
    }
    @SinceVersion(
    version = "1.4"
    )
    public ReflectivePropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public KCallableReflection computeReflected() {
        return ReflectionAdapter.resolveMutableProperty(this);
    }

    @Override
    public MutablePropertyAccessor.PropertySetter getSetter() {
        // The cast requires the reflected object to implement MutablePropertyAccessor; otherwise a
        // ClassCastException is thrown.
        return ((MutablePropertyAccessor)getReflected()).getSetter();
    }

    @Override
    public PropertyGetter.PropertyAccessor getGetter() {
        return ((MutablePropertyAccessor)getReflected()).getGetter();
    }

    @Override
    @SinceVersion(
    version = "1.1"
    )
    public Object getDelegate() {
        return ((MutablePropertyAccessor)getReflected()).getDelegate();
    }

    @Override
    public Object invoke() {
        return this.get();
    }
}
