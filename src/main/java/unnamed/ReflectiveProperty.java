/*
 * A mutable property reference whose getter, setter and getValue all delegate to the reflected
 * property from getReflected, which computeReflected supplies through
 * ReflectionFactory.mutableProperty. invoke(obj) is the same as get(obj).
 */
package unnamed;

public abstract class ReflectiveProperty extends PropertyReferenceBase implements MutableProperty {
    public ReflectiveProperty() {
    }

    @Override
    public ReadableProperty.Getter getGetter() {
        return ((MutableProperty) getReflected()).getGetter();
    }

    @Override
    public Object invoke(Object obj) {
        return get(obj);
    }

    @Override
    public MutableProperty.Setter getSetter() {
        return ((MutableProperty) getReflected()).getSetter();
    }

    @SinceVersion(version = "1.4")
    public ReflectiveProperty(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public CallableRef computeReflected() {
        return ReflectionFactory.mutableProperty(this);
    }

    @Override
    @SinceVersion(version = "1.1")
    public Object getValue(Object obj) {
        return ((MutableProperty) getReflected()).getValue(obj);
    }

    @SinceVersion(version = "1.1")
    public ReflectiveProperty(Object receiver) {
        super(receiver);
    }
}
