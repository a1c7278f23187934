/*
 * Each call builds a fresh BlueManagerApiImpl, replacing the stored instance and the shared
 * BlueService; nothing is reused between calls.
 */
package unnamed;

import android.content.Context;

/**
 * BlueManager接口创建的工厂类
 */
public class BlueManagerFactory {
    private static BlueManagerApi instance = null;

    public synchronized static BlueManagerApi createInstance(Context context) {
        instance = new BlueManagerApiImpl(context);
        return instance;
    }
}
