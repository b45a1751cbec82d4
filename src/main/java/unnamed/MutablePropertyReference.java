/*
 * Base for mutable property references whose real target comes from computeReflected, which asks
 * ReflectionAdapter. getValue and getGetter forward to that reflected object. invoke routes
 * through get, so calling the reference as a function reads the property.
 */
package unnamed;

public abstract class MutablePropertyReference extends PropertyReferenceBase implements MutablePropertyRef {
    public MutablePropertyReference() {
    }

    @SinceVersion(version = "1.4")
    public MutablePropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @SinceVersion(version = "1.1")
    public MutablePropertyReference(Object receiver) {
        super(receiver);
    }

    @Override
    @SinceVersion(version = "1.1")
    public Object getValue(Object receiver) {
        return ((MutablePropertyRef) getReflected()).getValue(receiver);
    }

    @Override
    public KCallableReflection computeReflected() {
        return ReflectionAdapter.reflect(this);
    }

    @Override
    public Object invoke(Object receiver) {
        return get(receiver);
    }

    @Override
    public MutablePropertyRef.Getter1 getGetter() {
        return ((MutablePropertyRef) getReflected()).getGetter();
    }
}
