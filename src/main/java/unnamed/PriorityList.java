package unnamed;

import android.annotation.TargetApi;

import androidx.annotation.NonNull;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.function.Consumer;

/**
 * A list kept sorted by descending integer priority, with each value wrapped in a node that holds
 * its priority. Every insertion goes through insertByPriority, which places the node before the
 * first node of strictly lower priority, so equal priorities keep insertion order; inserting at an
 * index is refused. Reads, set, size and iteration go straight to the node list.
 */
public class PriorityList<T> extends AbstractList<T>
{
    public static class Node<T>
    {
        public T value;
        public int priority;

        public Node(T value, int priority)
        {
            this.value = value;
            this.priority = priority;
        }
    }

    public final LinkedList<Node<T>> nodes = new LinkedList<>();

    public final int defaultPriority;

    public static LinkedList nodesOf(PriorityList list)
    {
        return list.nodes;
    }

    public PriorityList(int defaultPriority)
    {
        this.defaultPriority = defaultPriority;
    }

    public PriorityList()
    {
        this(0);
    }

    public boolean insertByPriority(T e, int priority)
    {
        Node<T> node = new Node<T>(e, priority);
        if (nodes.isEmpty())
        {
            nodes.add(node);
            return true;
        }
        else
        {
            ListIterator<Node<T>> iterator = nodes.listIterator();
            while (iterator.hasNext())
            {
                Node<T> next = iterator.next();
                // Example: with priorities 5,3,3 a new 4 passes 5, stops at the first 3, steps
                // back and is inserted there, giving 5,4,3,3; a new 3 passes all three nodes and
                // is appended, giving 5,3,3,3.
                if (next.priority < priority)
                {
                    iterator.previous();
                    iterator.add(node);
                    return true;
                }
            }
            nodes.addLast(node);
            return true;
        }
    }

    @Override
    public boolean add(T t)
    {
        // Uses the priority fixed at construction, which is 0 for the no-argument constructor.
        return insertByPriority(t, defaultPriority);
    }

    public boolean offer(T t)
    {
        return insertByPriority(t, defaultPriority);
    }

    public int getPriority(int index)
    {
        return nodes.get(index).priority;
    }

    @Override
    public T set(int index, T element)
    {
        // The node keeps its priority, so the new element stays at this position even if its value
        // would sort elsewhere.
        Node<T> node = nodes.get(index);
        T value = node.value;
        node.value = element;
        return value;
    }

    @Override
    @Deprecated
    public void add(int index, T element)
    {
        throw new UnsupportedOperationException("不支持添加到指定位置");
    }

    @Override
    public boolean remove(Object o)
    {
        Iterator<Node<T>> iterator = nodes.iterator();
        while (iterator.hasNext())
        {
            Node<T> next = iterator.next();
            // Matches by reference, not by equals, and removes only the first match.
            if (next.value == o)
            {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    @Override
    public T get(int index)
    {
        return nodes.get(index).value;
    }

    @NonNull
    @Override
    public Iterator<T> iterator()
    {
        return new NodeIterator();
    }

    @Override
    public int size()
    {
        return nodes.size();
    }

    public class NodeIterator implements Iterator<T>
    {
        public final ListIterator<Node<T>> iterator;

        public NodeIterator()
        {
            this(0);
        }

        public NodeIterator(int index)
        {
            // Walks the node list directly, so remove through this iterator deletes the node from
            // the list.
            iterator = nodesOf(PriorityList.this).listIterator(index);
        }

        @TargetApi(24)
        @Override
        public void forEachRemaining(@NonNull final Consumer<? super T> action)
        {
            iterator.forEachRemaining(new Consumer<Node<T>>() {
                @Override
                public void accept(Node<T> tNode)
                {
                    // Unwraps each node so the action sees only the values.
                    action.accept(tNode.value);
                }
            });
        }

        @Override
        public boolean hasNext()
        {
            return iterator.hasNext();
        }

        @Override
        public T next()
        {
            Node<T> next = iterator.next();
            return next.value;
        }

        @Override
        public void remove()
        {
            iterator.remove();
        }
    }
}
