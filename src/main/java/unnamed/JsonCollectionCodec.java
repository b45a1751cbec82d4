/*
 * Converts between collections and a JSON array type. Outbound, any iterable becomes an ArrayList
 * of serialized values. Inbound, an array becomes a collection of the requested declared type,
 * with each element decoded to its first type argument.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

public final class JsonCollectionCodec implements TypeConverter, ResponseConverter {
    /**
     * Picks the first candidate the requested class can hold, checked in the order HashSet,
     * LinkedHashSet, TreeSet, ArrayList, EnumSet. So Set or Collection give HashSet, SortedSet
     * gives TreeSet, List gives ArrayList, and exactly AbstractCollection gives ArrayList. Other
     * classes are built with their no-argument constructor, and any failure becomes
     * IllegalArgumentException.
     */
    public static Collection<Object> newCollection(Class<?> clazz, Type type) {
        Collection collection;
        if (clazz == AbstractCollection.class) {
            collection = new ArrayList();
        } else if (clazz.isAssignableFrom(HashSet.class)) {
            collection = new HashSet();
        } else if (clazz.isAssignableFrom(LinkedHashSet.class)) {
            collection = new LinkedHashSet();
        } else if (clazz.isAssignableFrom(TreeSet.class)) {
            collection = new TreeSet();
        } else if (clazz.isAssignableFrom(ArrayList.class)) {
            collection = new ArrayList();
        } else if (clazz.isAssignableFrom(EnumSet.class)) {
            // EnumSet needs its element type, which is taken from the first type argument.
            Type itemType;
            if (type instanceof ParameterizedType) {
                itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
            } else {
                itemType = Object.class;
            }
            collection = EnumSet.noneOf((Class) itemType);
        } else {
            try {
                collection = (Collection) clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("create instane error, class " + clazz.getName());
            }
        }
        return collection;
    }

    @Override
    public final Object convert(Object object) {
        List list = new ArrayList();
        for (Object value : (Iterable) object) {
            list.add(JsonSerializer.resolveValue(value));
        }
        return list;
    }

    @Override
    public final boolean supports(Class<?> cls) {
        return Collection.class.isAssignableFrom(cls);
    }

    @Override
    public final Object convert(Object object, Type type) {
        // Returns null unless the input is exactly the expected JSON array class, so subclasses
        // are not accepted.
        if (!object.getClass().equals(org.json.alipay.a_2.class)) {
            return null;
        }
        Class rawClass = TypeUtils.getRawClass(type);
        org.json.alipay.a_2 json = (org.json.alipay.a_2) object;
        Collection newCollection = newCollection(rawClass, type);
        // Only parameterized targets are accepted, because the element type comes from the first
        // type argument. A raw target throws after the collection has been created.
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Does not support the implement for generics.");
        }
        Type type2 = ((ParameterizedType) type).getActualTypeArguments()[0];
        for (int i = 0; i < json.a(); i++) {
            newCollection.add(JsonValueDecoder.decode(json.a(i), type2));
        }
        return newCollection;
    }
}
