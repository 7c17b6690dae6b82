/*
 * Loads drawable resources into ImageViews with Glide, either plain or with rounded corners. Each
 * load turns the resource id into an android.resource URI, uses the same resource's drawable as
 * both the placeholder and the error image, and skips the request when the view belongs to a
 * destroyed BaseActivity. Placeholder drawables are kept in a static cache keyed by resource id
 * and loaded once through the application context.
 */
package app.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.zenlelor.library.activity.base.BaseActivity;
import com.lb.library.ApplicationHelper;

public class ImageLoader {

    private static Uri getResourceUri(Context context, int resId) {
        Resources resources = context.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + resources.getResourcePackageName(resId)
                + '/' + resources.getResourceTypeName(resId)
                + '/' + resources.getResourceEntryName(resId));
    }

    /**
     * Only BaseActivity contexts are checked; any other context counts as alive. Glide.with fails
     * on a destroyed activity, so the loaders return early instead.
     */
    private static boolean isActivityDestroyed(Context context) {
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            return baseActivity.isDestroyed();
        }
        return false;
    }

    /**
     * The radius selects a shared transform instance, so views that use the same radius reuse one
     * transformation.
     */
    public static void loadRounded(ImageView imageView, int resId, int radius) {
        if (isActivityDestroyed(imageView.getContext())) {
            return;
        }
        Drawable d = getCachedDrawable(resId);
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext()).asDrawable();
        builder.load(getResourceUri(imageView.getContext(), resId));
        builder.placeholder(d).error(d).transform(RoundedCornerTransform.forRadius(radius)).into(imageView);
    }

    /**
     * Entries are added for each new resource id and never removed.
     */
    private static final SparseArray<Drawable> drawableCache = new SparseArray<>();

    private static Drawable getCachedDrawable(int resId) {
        Drawable d = drawableCache.get(resId);
        if (d == null) {
            d = AppCompatResources.getDrawable(ApplicationHelper.getInstance().getApplication(), resId);
            drawableCache.put(resId, d);
        }
        return d;
    }

    public static void loadImage(ImageView imageView, int resId) {
        if (isActivityDestroyed(imageView.getContext())) {
            return;
        }
        Drawable d = getCachedDrawable(resId);
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext()).asDrawable();
        builder.load(getResourceUri(imageView.getContext(), resId));
        builder.placeholder(d).error(d).into(imageView);
    }
}
