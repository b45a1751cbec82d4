/*
 * Describes one subscriber method: the Method, its event type, ThreadMode, priority and sticky
 * flag. Equality compares a key built lazily from the declaring class, method name and event type,
 * so two instances that wrap the same method for the same event are equal.
 */
package unnamed;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

public class EventSubscriberInfo {

  public final Class<?> eventType;
  public final ThreadMode threadMode;
  public final int priority;
  public final boolean sticky;
  public final Method method; // 方法对象
  public String methodKey; // 订阅方法的唯一标识

  public EventSubscriberInfo(Method method, Class<?> eventType, ThreadMode threadMode,
                             int priority, boolean sticky) {
    this.method = method;
    this.threadMode = threadMode;
    this.eventType = eventType;
    this.priority = priority;
    this.sticky = sticky;
  }

  /**
   * 构建订阅方法的唯一标识
   */
  public final synchronized void buildMethodKey() {
    if (methodKey == null) {
      // Example key: com.a.B#onEvent(com.a.Evt. It is built once and reused, because methodKey
      // stays set afterwards.
      StringBuilder builder = new StringBuilder(64);
      builder.append(method.getDeclaringClass().getName());
      builder.append('#').append(method.getName());
      builder.append('(').append(eventType.getName());
      methodKey = builder.toString();
    }
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    } else if (other instanceof EventSubscriberInfo) {
      // Both keys are built before the comparison, since either side may not have called
      // buildMethodKey yet.
      buildMethodKey();
      EventSubscriberInfo otherSubscriber = (EventSubscriberInfo) other;
      otherSubscriber.buildMethodKey();
      return methodKey.equals(otherSubscriber.methodKey);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // The hash is taken from the Method itself, not from the key.
    return method.hashCode();
  }
}
