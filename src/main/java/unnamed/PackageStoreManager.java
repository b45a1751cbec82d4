/*
 * Keeps one PreferenceStore per package name in a map that is created on first use.
 * getStoreForCurrentPackage looks up the store under the package name of the given context.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class PackageStoreManager {
    public ConcurrentHashMap<String, PreferenceStore2> packageStores;

    public static class InstanceHolder {
        public static final PackageStoreManager INSTANCE = new PackageStoreManager();

        public static PackageStoreManager getInstance() {
            return INSTANCE;
        }
    }

    public static PackageStoreManager getInstance() {
        return PackageStoreManager.InstanceHolder.getInstance();
    }

    // 获取包名对应的存储对象，不存在时创建并缓存
    public synchronized PreferenceStore2 getStore(Context context, String packageName) {
        // Synchronized so two threads asking for the same new name cannot both create a store. A
        // later call returns the cached store, which was built with the first caller's context.
        if (packageStores != null && packageStores.containsKey(packageName)) {
            return packageStores.get(packageName);
        } else {
            if (packageStores == null) {
                packageStores = new ConcurrentHashMap<>();
            }
            PreferenceStore2 preferenceStore = new PreferenceStore(context, packageName);
            packageStores.put(packageName, preferenceStore);
            return preferenceStore;
        }
    }

    public PreferenceStore2 getStoreForCurrentPackage(Context context) {
        // 获取当前应用的包名
        String currentPackage = context.getPackageName();

        // 调用getStore方法获取存储对象
        return getStore(context, currentPackage);
    }
}
