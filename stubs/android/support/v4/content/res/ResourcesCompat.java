// Stand-in for the support library's ResourcesCompat (not the real library): the one call ShowcaseView makes.
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class ResourcesCompat {
    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return Build.VERSION.SDK_INT >= 21 ? res.getDrawable(id, theme) : res.getDrawable(id);
    }
}
