// Stand-in for Glide (no registry serves it as a jar): hands out one request manager per Activity
// (or one for the application), a memory cache of decoded bitmaps and the loading threads. When
// the app's generated factory (com.bumptech.glide.GeneratedRequestManagerFactory) is present, the
// managers are the app's own type.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.manager.ActivityLifecycle;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This stub keeps only a memory cache, sized at an eighth of the heap in kilobytes; Glide sizes
 * its cache from the screen and the memory class and also keeps a bitmap pool. Here a finishing or
 * destroyed Activity falls back to the application manager, where Glide throws for a destroyed
 * Activity.
 */
public class Glide {

    /** Builds the request managers. */
    public interface RequestManagerFactory {
        RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context);
    }

    private static volatile Glide glide;

    private final Context applicationContext;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> memoryCache;
    private final RequestManagerFactory factory;
    private final Map<Activity, RequestManager> activityManagers = new WeakHashMap<>();
    private RequestManager applicationManager;

    private Glide(Context context) {
        this.applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
        factory = findFactory();
    }

    private static RequestManagerFactory findFactory() {
        try {
            Class<?> generated = Class.forName("com.bumptech.glide.GeneratedRequestManagerFactory");
            return (RequestManagerFactory) generated.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            return new RequestManagerFactory() {
                @Override
                public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                    return new RequestManager(glide, lifecycle, treeNode, context);
                }
            };
        }
    }

    public static Glide get(Context context) {
        if (glide == null) {
            synchronized (Glide.class) {
                if (glide == null) {
                    glide = new Glide(context);
                }
            }
        }
        return glide;
    }

    public static RequestManager with(Context context) {
        return get(context).getRequestManager(context);
    }

    public static RequestManager with(Activity activity) {
        return with((Context) activity);
    }

    /**
     * Only the Fragment's context is used, so the load follows the host Activity and not the
     * Fragment's own lifecycle as it does in Glide.
     */
    public static RequestManager with(Fragment fragment) {
        return with(fragment.getContext());
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }

    private synchronized RequestManager getRequestManager(Context context) {
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()
                || Looper.myLooper() != Looper.getMainLooper()) {
            if (applicationManager == null) {
                applicationManager = factory.build(this, new ActivityLifecycle(null), emptyTree(), applicationContext);
            }
            return applicationManager;
        }
        RequestManager manager = activityManagers.get(activity);
        if (manager == null) {
            manager = factory.build(this, new ActivityLifecycle(activity), emptyTree(), activity);
            activityManagers.put(activity, manager);
        }
        return manager;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static RequestManagerTreeNode emptyTree() {
        return new RequestManagerTreeNode() {
            @Override
            public Set<RequestManager> getDescendants() {
                return Collections.emptySet();
            }
        };
    }

    public Context getContext() {
        return applicationContext;
    }

    public void clearMemory() {
        memoryCache.evictAll();
    }

    LruCache<String, Bitmap> getMemoryCache() {
        return memoryCache;
    }

    ExecutorService getExecutor() {
        return executor;
    }

    Handler getMainHandler() {
        return mainHandler;
    }
}
