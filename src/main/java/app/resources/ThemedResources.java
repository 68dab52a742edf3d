/*
 * Returns color state lists and drawables for a context. From API 23 onward, color state lists
 * come straight from the platform. Below API 23, XML color state lists are inflated against the
 * context's theme and cached per context, together with the configuration that was active at that
 * time. A cached entry is used only while the configuration is unchanged. Plain color values and
 * failed inflations fall back to ContextCompat. Drawables are always delegated to AppCompat's
 * resource manager.
 */
package app.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.ResourceManagerInternal;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

/**
 * Resolves color state lists and drawables. Below API 23, color state lists inflated here are
 * cached per context and configuration.
 */
@SuppressLint("RestrictedAPI")
public final class ThemedResources {
    /**
     * Gives each thread its own reusable TypedValue, so resource lookups on different threads
     * never share one instance.
     */
    private static final ThreadLocal<TypedValue> typedValueHolder = new ThreadLocal<>();

    /**
     * Weak keys let an entry go away once its Context is no longer referenced elsewhere. Every
     * read and write of the map holds cacheLock, because WeakHashMap and SparseArray are not
     * synchronized.
     */
    private static final WeakHashMap<Context, SparseArray<CacheEntry>> colorStateListCache = new WeakHashMap<>(0);
    private static final Object cacheLock = new Object();

    private static void addToCache(@NonNull Context context, @ColorRes int resId,
                                   @NonNull ColorStateList entry) {
        synchronized (cacheLock) {
            SparseArray<CacheEntry> entries = colorStateListCache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorStateListCache.put(context, entries);
            }
            // append replaces any existing entry for the same id. The configuration is stored
            // alongside so getFromCache can reject the list after a rotation or locale change.
            entries.append(resId, new CacheEntry(entry, context.getResources().getConfiguration()));
        }
    }

    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int resId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(resId);
        }
        else {
            // Lookup order is the cache, then inflation against this context's theme, then
            // ContextCompat. The last step is reached for plain color values or XML that fails to
            // inflate, and nothing from that step is cached.
            ColorStateList entry = getFromCache(context, resId);
            if (entry != null) {
                return entry;
            }
            entry = inflateColorStateList(context, resId);
            if (entry != null) {
                addToCache(context, resId, entry);
                return entry;
            }
            return ContextCompat.getColorStateList(context, resId);
        }
    }

    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int resId) {
        // Drawables are neither checked nor cached here. AppCompat's resource manager handles both
        // loading and caching.
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    @NonNull
    private static TypedValue getTypedValue() {
        TypedValue tv = typedValueHolder.get();
        if (tv == null) {
            tv = new TypedValue();
            typedValueHolder.set(tv);
        }
        return tv;
    }

    private static ColorStateList getFromCache(@NonNull Context context, @ColorRes int resId) {
        synchronized (cacheLock) {
            final SparseArray<CacheEntry> entries = colorStateListCache.get(context);
            if (entries != null && entries.size() > 0) {
                final CacheEntry entry = entries.get(resId);
                if (entry != null) {
                    // Configuration.equals compares all fields. For example, an entry cached in
                    // portrait is removed when it is requested in landscape, and the caller then
                    // inflates it again.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    }
                    else {
                        entries.remove(resId);
                    }
                }
            }
        }
        return null;
    }

    private static class CacheEntry {
        final ColorStateList colorStateList;
        final Configuration configuration;

        CacheEntry(@NonNull ColorStateList colorStateList, @NonNull Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }

    private static boolean isColorResource(@NonNull Context context, @ColorRes int resId) {
        final Resources resources = context.getResources();
        TypedValue value = getTypedValue();
        // The true argument resolves references, so a color that points to another color still
        // counts as a plain color.
        resources.getValue(resId, value, true);
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    private static ColorStateList inflateColorStateList(@NonNull Context context, @ColorRes int resId) {
        // A plain color value has no XML to parse. Returning null here sends the caller to
        // ContextCompat.
        if (isColorResource(context, resId)) {
            return null;
        }
        final Resources r = context.getResources();
        final XmlResourceParser xmlParser = r.getXml(resId);
        try {
            return ColorStateListInflaterCompat.createFromXml(r, xmlParser, context.getTheme());
        }
        catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        }
    }

}
