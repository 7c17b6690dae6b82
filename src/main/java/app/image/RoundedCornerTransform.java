/*
 * Glide bitmap transformation that center-crops to the target size and then clips the result to a
 * rounded rectangle with a fixed radius. One instance is cached per radius, and a key that
 * includes the radius feeds Glide's disk cache key.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.SparseArray;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class RoundedCornerTransform extends CenterCrop {

    /**
     * Shared instances indexed by radius, created on demand and kept for the life of the process.
     */
    private static final SparseArray<RoundedCornerTransform> instances = new SparseArray<>();

    private int radius;

    private RoundedCornerTransform(int radius) {
        this.radius = radius;
    }

    public static RoundedCornerTransform forRadius(int radius) {
        RoundedCornerTransform instance = instances.get(radius);
        if (instance == null) {
            instance = new RoundedCornerTransform(radius);
            instances.put(radius, instance);
        }
        return instance;
    }

    /**
     * Draws the cropped bitmap through a clamped shader onto an ARGB_8888 bitmap of the same size,
     * taken from the pool when it has one and allocated otherwise. The radius is used for both
     * corner axes, in pixels.
     */
    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (output == null) {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return output;
    }

    /**
     * Replaces CenterCrop's key with one that includes the radius, so results for different radii
     * are stored separately in the disk cache.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getKey().getBytes(Key.CHARSET));
    }

    /**
     * Crops first so that the corners are rounded at the final output size.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, super.transform(pool, toTransform, outWidth, outHeight));
    }

    public String getKey() {
        return "RoundTransform.com.zenlelor.library.model.image-" + radius;
    }
}
