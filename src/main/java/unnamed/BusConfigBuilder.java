/*
 * Collects settings for a MessageBus in public fields and chainable setters, then turns them into
 * a bus through build or installDefaultInstance, both of which pass this builder to the MessageBus
 * constructor. The main-thread support and logger getters work out fallbacks when called. A value
 * set explicitly wins; otherwise Android-backed objects are made when AndroidLogger reports itself
 * available and a main looper can be obtained. The list settings start null and are created on the
 * first add.
 */
package unnamed;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BusConfigBuilder {
    /**
     * Shared by every builder that keeps the default, so all buses built without
     * setExecutorService use the same cached pool.
     */
    public static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    public boolean logSubscriberExceptions = true;
    public boolean logNoSubscriberMessages = true;
    public boolean sendSubscriberExceptionEvent = true;
    public boolean sendNoSubscriberEvent = true;
    public boolean throwSubscriberException;
    public ExecutorService executorService = DEFAULT_EXECUTOR;
    public boolean eventInheritance = true;

    public boolean ignoreGeneratedIndex;
    public boolean strictMethodVerification;
    public List<Class<?>> skipMethodVerificationForClasses;
    /**
     * Null until addIndex is first called.
     */
    public List<IndexEntry> indexEntries;
    public MainThreadSupport mainThreadSupport;
    public Logger2 logger;

    /**
     * Default: false
     */
    public BusConfigBuilder setIgnoreGeneratedIndex(boolean ignoreGeneratedIndex) {
        this.ignoreGeneratedIndex = ignoreGeneratedIndex;
        return this;
    }

    /**
     * Default: false
     */
    public BusConfigBuilder setStrictVerification(boolean strictMethodVerification) {
        this.strictMethodVerification = strictMethodVerification;
        return this;
    }

    /**
     * Default: true
     */
    public BusConfigBuilder setEnableSubscriberErrorEvents(boolean sendSubscriberExceptionEvent) {
        this.sendSubscriberExceptionEvent = sendSubscriberExceptionEvent;
        return this;
    }

    /**
     * Default: true
     */
    public BusConfigBuilder setLogSubscriberExceptions(boolean logSubscriberExceptions) {
        this.logSubscriberExceptions = logSubscriberExceptions;
        return this;
    }

    public BusConfigBuilder setLogger(Logger2 logger) {
        this.logger = logger;
        return this;
    }

    /**
     * Default: true
     */
    public BusConfigBuilder setEventInheritance(boolean eventInheritance) {
        this.eventInheritance = eventInheritance;
        return this;
    }

    /**
     * Set a specific executor. By default, a cached thread pool is used.
     */
    public BusConfigBuilder setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
        return this;
    }

    /**
     * Default: false
     */
    public BusConfigBuilder setThrowOnError(boolean throwSubscriberException) {
        this.throwSubscriberException = throwSubscriberException;
        return this;
    }

    /**
     * Default: true
     */
    public BusConfigBuilder setSendNoSubscriberEvents(boolean sendNoSubscriberEvent) {
        this.sendNoSubscriberEvent = sendNoSubscriberEvent;
        return this;
    }

    /**
     * Default: true
     */
    public BusConfigBuilder setLogNoSubscriberMessages(boolean logNoSubscriberMessages) {
        this.logNoSubscriberMessages = logNoSubscriberMessages;
        return this;
    }

    /**
     * Entries are kept in call order and duplicates are not filtered out.
     */
    public BusConfigBuilder addIndex(IndexEntry index) {
        if (indexEntries == null) {
            indexEntries = new ArrayList<>();
        }
        indexEntries.add(index);
        return this;
    }

    /**
     * Returns null when AndroidLogger is unavailable or no main looper can be obtained; otherwise
     * each call creates a new AndroidMainThreadSupport around the main looper.
     */
    public MainThreadSupport getMainThreadSupport() {
        if (mainThreadSupport != null) {
            return mainThreadSupport;
        } else if (Logger2.AndroidLogger.isAvailable()) {
            Object looperOrNull = getAndroidMainLooperOrNull();
            return looperOrNull == null ? null
                    : new MainThreadSupport.AndroidMainThreadSupport((Looper) looperOrNull);
        } else {
            return null;
        }
    }

    /**
     * Any RuntimeException from Looper.getMainLooper becomes a null return, which both getters
     * treat as having no Android main looper.
     */
    public Object getAndroidMainLooperOrNull() {
        try {
            return Looper.getMainLooper();
        } catch (RuntimeException e) {
            // No usable Android main looper
            return null;
        }
    }

    /**
     * Without an explicit logger, a new one is made on each call: an AndroidLogger tagged EventBus
     * when Android logging and a main looper are both available, a ConsoleLogger otherwise.
     */
    public Logger2 getLogger() {
        if (logger != null) {
            return logger;
        } else {
            return Logger2.AndroidLogger.isAvailable() &&
                    getAndroidMainLooperOrNull() != null ? new Logger2.AndroidLogger("EventBus") : new Logger2.ConsoleLogger();
        }
    }

    /**
     * Installs the default instance built from this builder's values. Must be done only once before the default
     * instance is used the first time.
     *
     * @throws DefaultInstanceException if there's already a default instance in place
     */
    public MessageBus installDefaultInstance() {
        // The check and the assignment happen under the same lock on MessageBus.class, so two
        // concurrent calls cannot both install an instance; the later one throws.
        synchronized (MessageBus.class) {
            if (MessageBus.defaultInstance != null) {
                throw new DefaultInstanceException(
                        "Default instance already exists." +
                                " It may be only set once before it's used the first time to ensure consistent behavior.");
            }
            MessageBus.defaultInstance = build();
            return MessageBus.defaultInstance;
        }
    }

    /**
     * Adds to skipMethodVerificationForClasses, creating the list on first use.
     */
    public BusConfigBuilder addSubscriberClass(Class<?> skipMethodVerificationFor) {
        if (skipMethodVerificationForClasses == null) {
            skipMethodVerificationForClasses = new ArrayList<>();
        }
        skipMethodVerificationForClasses.add(skipMethodVerificationFor);
        return this;
    }

    /**
     * Each call creates a separate MessageBus from the builder's current values.
     */
    public MessageBus build() {
        return new MessageBus(this);
    }
}
