/*
 * Resolves resources by name from the plugin's Resources supplied by PluginManager, or from the
 * app's own when the plugin has none. Every lookup first calls getPluginOrAppResources, which also
 * sets the static resPackageName, and only then resolves the identifier against that package. This
 * order keeps the Resources and package name matched.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.ld.sdk.PluginManager;

public class ResourceUtil {

    /**
     * The package of the Resources that the latest lookup returned.
     */
    private static String resPackageName;

    public static int getDimenPixelSize(Context ctx, String name) {
        // Resolves the id and reads the value; getDimensionPixelSize rounds to whole pixels.
        return getPluginOrAppResources(ctx).getDimensionPixelSize(getIdentifier2(ctx,"dimen",name));
    }

    /**
     * folder is the resource type, such as "layout" or "id"; getIdentifier returns 0 when the name
     * is not found.
     */
    public static int getIdentifier2 (Context ctx, String folder, String name) {
        return getPluginOrAppResources(ctx).getIdentifier(name, folder, resPackageName);
    }

    private static Resources getPluginOrAppResources(Context ctx) {
        Resources resources = PluginManager.getInstance().getResources();

        if (resources != null) {
            // Plugin resources always use this fixed package name; otherwise the host app's
            // package is used.
            resPackageName = "com.ld.sdk.res";
            return resources;
        } else {
            resPackageName = ctx.getPackageName();
            return ctx.getResources();
        }
    }

    public static View findViewByName(Context ctx, String name, View root) {
        Resources res = getPluginOrAppResources(ctx);
        // Reads resPackageName only after the lookup above has set it for the same Resources.
        int id = res.getIdentifier(name, "id", resPackageName);
        return root.findViewById(id);
    }

    public static int getDimen(Context ctx, String name) {
        // getDimension gives float pixels and the cast truncates, so 12.7 becomes 12.
        return (int)getPluginOrAppResources(ctx).getDimension(getIdentifier2(ctx, "dimen", name));
    }

    public static int getDrawableId(Context ctx, String name) {
        Resources res = getPluginOrAppResources(ctx);
        return res.getIdentifier(name, "drawable", resPackageName);
    }

    public static View inflateLayout(Context ctx, String layoutName) {
        // Inflating with a null parent drops the layout parameters declared on the layout's root
        // element.
        return LayoutInflater.from(ctx).inflate(getIdentifier2(ctx, "layout", layoutName), null);
    }
}
