package unnamed;

import androidx.lifecycle.MutableLiveData;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus. Every name the code gives the bus (getDefault, getInstance) leads to the
 * one default greenrobot bus, so an event posted under any name reaches subscribers registered
 * under any other.
 * <p>
 * Subscriber methods are marked by the app with several annotations besides greenrobot's own
 * {@code @Subscribe} ({@link Subscribe}, {@link SubscribeEvent}, {@link EventSubscribe}, ...).
 * The default bus is installed with {@link AliasSubscriberIndex}, which finds
 * methods carrying any annotation that declares a {@code threadMode()} of greenrobot's ThreadMode,
 * so all of them are delivered to. It must be installed before anything calls greenrobot's
 * EventBus.getDefault() directly; the application does that by calling {@link #getDefault()} first.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private static volatile org.greenrobot.eventbus.EventBus bus;

    public static EventBus getDefault() {
        bus();
        return INSTANCE;
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /**
     * The default greenrobot bus, installed with the alias index on first use.
     */
    public static org.greenrobot.eventbus.EventBus bus() {
        if (bus == null) {
            synchronized (EventBus.class) {
                if (bus == null) {
                    try {
                        bus = org.greenrobot.eventbus.EventBus.builder()
                                .addIndex(new AliasSubscriberIndex())
                                .installDefaultEventBus();
                    } catch (EventBusException e) {
                        // Someone asked greenrobot for its default bus first; alias-marked
                        // subscribers cannot be found on that one.
                        bus = org.greenrobot.eventbus.EventBus.getDefault();
                    }
                }
            }
        }
        return bus;
    }

    public void register(Object subscriber) {
        bus().register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus().unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus().isRegistered(subscriber);
    }

    public void post(Object event) {
        bus().post(event);
    }

    public void postSticky(Object event) {
        bus().postSticky(event);
    }

    public boolean removeStickyEvent(Object event) {
        return bus().removeStickyEvent(event);
    }

    /**
     * The named message channel, shared with {@link MessageBus}.
     */
    public <T> MutableLiveData<T> with(String key, Class<T> type) {
        return MessageBus.getInstance().getChannel(key, type);
    }

    public void remove(String key) {
        MessageBus.getInstance().removeChannel(key);
    }

    /**
     * Finds the subscriber methods of a class: public, non-static, one parameter, marked with
     * greenrobot's Subscribe or with any annotation declaring {@code ThreadMode threadMode()}.
     * Classes with no such alias-marked method are left to greenrobot's own lookup.
     */
    public static class AliasSubscriberIndex implements SubscriberInfoIndex {

        @Override
        public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
            List<SubscriberMethodInfo> methods = new ArrayList<>();
            boolean hasAlias = false;
            Method[] declared;
            try {
                declared = subscriberClass.getDeclaredMethods();
            } catch (Throwable e) {
                return null;
            }
            for (Method method : declared) {
                int modifiers = method.getModifiers();
                if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers) || method.isBridge()
                        || method.isSynthetic() || method.getParameterTypes().length != 1) {
                    continue;
                }
                org.greenrobot.eventbus.Subscribe subscribe = method.getAnnotation(org.greenrobot.eventbus.Subscribe.class);
                if (subscribe != null) {
                    methods.add(new SubscriberMethodInfo(method.getName(), method.getParameterTypes()[0],
                            subscribe.threadMode(), subscribe.priority(), subscribe.sticky()));
                    continue;
                }
                for (Annotation annotation : method.getAnnotations()) {
                    ThreadMode threadMode = readThreadMode(annotation);
                    if (threadMode == null) {
                        continue;
                    }
                    methods.add(new SubscriberMethodInfo(method.getName(), method.getParameterTypes()[0],
                            threadMode, readInt(annotation, "priority"), readBoolean(annotation, "sticky")));
                    hasAlias = true;
                    break;
                }
            }
            if (!hasAlias) {
                return null;
            }
            return new SimpleSubscriberInfo(subscriberClass, false, methods.toArray(new SubscriberMethodInfo[0]));
        }

        private static ThreadMode readThreadMode(Annotation annotation) {
            try {
                Method threadMode = annotation.annotationType().getMethod("threadMode");
                if (threadMode.getReturnType() != ThreadMode.class) {
                    return null;
                }
                return (ThreadMode) threadMode.invoke(annotation);
            } catch (Exception e) {
                return null;
            }
        }

        private static int readInt(Annotation annotation, String name) {
            try {
                return (Integer) annotation.annotationType().getMethod(name).invoke(annotation);
            } catch (Exception e) {
                return 0;
            }
        }

        private static boolean readBoolean(Annotation annotation, String name) {
            try {
                return (Boolean) annotation.annotationType().getMethod(name).invoke(annotation);
            } catch (Exception e) {
                return false;
            }
        }
    }
}
