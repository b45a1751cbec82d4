/*
 * A mutable property reference whose getter, setter and reflected invocation all go to the object
 * returned by getReflected, which computeReflected builds through ReflectionAdapter. The
 * four-argument constructor binds it to NO_RECEIVER.
 */
package unnamed;

public abstract class ReflectiveMutableProperty extends BoundPropertyReferenceBase implements MutablePropertyAccessor {
	public ReflectiveMutableProperty() {
	}
	
	@SinceVersion(version = "1.4")
	public ReflectiveMutableProperty(Class owner, String name, String signature, int flags) {
		super(CallableReferenceBase.NO_RECEIVER, owner, name, signature, flags);
	}
	
	@Override
	public PropertyAccessor.Getter getGetter() {
		return ((MutablePropertyAccessor)getReflected()).getGetter();
	}
	
	@Override
	public MutablePropertyAccessor.Setter getSetter() {
		return ((MutablePropertyAccessor)getReflected()).getSetter();
	}
	
	/**
	 * Both arguments are forwarded to get, not to the setter.
	 */
	@Override
	public Object invoke(Object receiver, Object value) {
		return get(receiver, value);
	}
	
	@SinceVersion(version = "1.1")
	@Override
	public Object invokeReflected(Object thisRef, Object value) {
		return ((MutablePropertyAccessor)getReflected()).invokeReflected(thisRef, value);
	}
	
	@Override
	public KCallableReflection computeReflected() {
		return ReflectionAdapter.adapt(this);
	}
}
