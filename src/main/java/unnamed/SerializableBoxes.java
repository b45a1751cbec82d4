/*
 * Small mutable, serializable holders for one value each: a generic ObjectBox and one box per
 * primitive type. The public value field can be read and replaced freely, which lets code such as
 * anonymous classes pass a result out through a final reference. Each toString delegates to
 * String.valueOf, so an unset ObjectBox prints "null", numeric boxes print 0 and BooleanBox prints
 * false.
 */
package unnamed;

import java.io.Serializable;

/**
 * SerializableBoxes
 * 基本类型引用
 *
 */
public class SerializableBoxes {

    /**
     * Serializing an ObjectBox also requires value itself to be serializable.
     */
    public static final class ObjectBox<T> implements Serializable {
        public T value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public static final class ByteBox implements Serializable {
        public byte value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public static final class ShortBox implements Serializable {
        public short value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public static final class IntBox implements Serializable {
        public int value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public static final class LongBox implements Serializable {
        public long value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public static final class FloatBox implements Serializable {
        public float value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public static final class DoubleBox implements Serializable {
        public double value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * An unset CharBox holds the character with code 0, which toString returns as a one-character
     * string.
     */
    public static final class CharBox implements Serializable {
        public char value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public static final class BooleanBox implements Serializable {
        public boolean value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

}
