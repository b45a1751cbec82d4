package unnamed;

public interface ValueHolder {
	Object getValue();
	void setValue(Object value);
}
