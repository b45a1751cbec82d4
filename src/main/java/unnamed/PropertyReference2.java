/*
 * Base for Kotlin property references. It compares, hashes and prints a reference by its owner,
 * name and signature, and forwards the lateinit and const queries to the property returned by
 * getReflected.
 */
package unnamed;

public abstract class PropertyReference2 extends CallableReferenceBase implements ReflectedProperty {
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof PropertyReference2) {
            PropertyReference2 that = (PropertyReference2) other;
            // Two references are equal when owner, name, signature and bound receiver all match.
            // Any other ReflectedProperty is compared with the result of compute().
            return getOwner().equals(that.getOwner()) && getName().equals(that.getName()) && getSignature().equals(that.getSignature()) && ObjectChecks.areEqual(getBoundReceiver(), that.getBoundReceiver());
        } else if (other instanceof ReflectedProperty) {
            return other.equals(compute());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The bound receiver is left out, which keeps equal references hashing alike: h =
        // (owner*31 + name)*31 + signature.
        return (((getOwner().hashCode() * 31) + getName().hashCode()) * 31) + getSignature().hashCode();
    }

    @Override
    public String toString() {
        ReflectedCallable reflected = compute();
        if (reflected != this) {
            return reflected.toString();
        }
        return "property " + getName() + " (Kotlin reflection is not available)";
    }

    public PropertyReference2() {
    }

    @SinceVersion(version = "1.1")
    public PropertyReference2(Object receiver) {
        super(receiver);
    }

    @SinceVersion(version = "1.4")
    public PropertyReference2(Object receiver, Class owner, String name, String signature, int flags) {
        // Only the lowest bit of flags is read: 1 and 3 pass true, while 0 and 2 pass false.
        super(receiver, owner, name, signature, (flags & 1) == 1);
    }

    @Override
    @SinceVersion(version = "1.1")
    public ReflectedProperty getReflected() {
        return (ReflectedProperty) super.getReflected();
    }

    @Override
    @SinceVersion(version = "1.1")
    public boolean isLateinit() {
        return getReflected().isLateinit();
    }

    @Override
    @SinceVersion(version = "1.1")
    public boolean isConst() {
        return getReflected().isConst();
    }
}
