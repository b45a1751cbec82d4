/*
 * A property reference whose reflected form comes from ReflectionAdapter.toProperty; getter and
 * delegate lookups are forwarded to that reflected object, and invoking the reference returns
 * get().
 */
package unnamed;

public abstract class ReflectedPropertyBase  extends PropertyReferenceBase
    implements PropertyGetter{
       
       public ReflectedPropertyBase() {
	   super();
           }
       

       @SinceVersion(version="1.1")
       public ReflectedPropertyBase(Object receiver) {
	   super(receiver);
           }
       @SinceVersion(version="1.4")
       public ReflectedPropertyBase(Object receiver, Class owner, String name, String signature, int flags) {
	   super(receiver, owner, name, signature, flags);
           }
       

       /**
        * Both getGetter and getDelegate cast the reflected object to PropertyGetter, so a
        * reflected object that does not implement it makes them throw ClassCastException.
        */
       @Override
       public ReflectedPropertyBase.PropertyAccessor getGetter() {
	   return ((PropertyGetter)(this.getReflected())).getGetter();
           }
       @Override
       @SinceVersion(version="1.1")
       public Object getDelegate() {
	   return ((PropertyGetter)(this.getReflected())).getDelegate();
           }
       @Override
       public KCallableReflection computeReflected() {
	       return ReflectionAdapter.toProperty(this);
           }
       
       @Override
       public Object invoke() {
	       return this.get();
           }
	}
