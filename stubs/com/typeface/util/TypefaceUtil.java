/*
 * Stand-in for the TypefaceUtil helper, which no registry serves, written from its caller (player.App): loads a font
 * from the app's assets and puts it in place of the Typeface of the given name ("DEFAULT", "SERIF"), so that text
 * drawn in that family afterwards uses it.
 */
package com.typeface.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public final class TypefaceUtil {
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            Field field = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            field.setAccessible(true);
            field.set(null, Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
