/*
 * Defines the contract every color theme fulfils and maps stored theme names to concrete
 * instances. Subclasses return raw colors and resource ids. The non-abstract methods here turn
 * those into ready-made objects: state selectors from id pairs, a tinted two-layer control button,
 * and sizes that depend on the screen. Subclasses therefore supply only constants. ThemeManager
 * gets its current instance through forName and reads these values while theming views.
 */
package app.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import app.equalizer.ViewUtils;

import com.lb.library.LayoutUtils;
import com.lb.library.SelectorUtils;

import music.audio.bass.booster.equalizer.R;

public abstract class Theme
{
    /**
     * Returns a new instance on each call. A null or unrecognised name yields GreenTheme, the same
     * as "theme_01", so the result is never null.
     */
    public static Theme forName(String value)
    {
        if ("theme_01".equals(value))
        {
            return new GreenTheme();
        }
        else if ("theme_02".equals(value))
        {
            return new BlueTheme();
        }
        else if ("theme_03".equals(value))
        {
            return new Theme03();
        }
        else if ("theme_04".equals(value))
        {
            return new Theme04();
        }
        else if ("theme_05".equals(value))
        {
            return new Theme05();
        }
        else if ("theme_06".equals(value))
        {
            return new Theme06();
        }
        else if ("theme_07".equals(value))
        {
            return new Theme07();
        }
        else if ("theme_08".equals(value))
        {
            return new Theme08();
        }
        else if ("theme_09".equals(value))
        {
            return new Theme09();
        }
        else if ("theme_10".equals(value))
        {
            return new Theme10();
        }
        else if ("theme_11".equals(value))
        {
            return new Theme11();
        }
        else if ("theme_12".equals(value))
        {
            return new Theme12();
        }
        return new GreenTheme();
    }
    
    /**
     * Draws the bitmap into a new ARGB_8888 bitmap of the same size through an SRC_IN color
     * filter. Each pixel takes tintColor's color while keeping its own alpha, scaled by
     * tintColor's alpha, and the source bitmap is left unchanged.
     */
    private BitmapDrawable tintBitmap(Bitmap bitmap, int tintColor)
    {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        Bitmap mutableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return new BitmapDrawable(mutableBitmap);
    }
    
    /**
     * Returns a layer list with background below the tinted foreground. On Lollipop and newer, a
     * LightingColorFilter multiplies each RGB channel by tintColor's channel over 255 and adds 1,
     * so white areas come out close to tintColor. On older versions foreground must be a
     * BitmapDrawable, or the cast throws ClassCastException.
     */
    private LayerDrawable createTintedLayer(Drawable background, Drawable foreground, int tintColor)
    {
    	// Before Lollipop the bitmap is tinted into a copy instead of using a color filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
        	foreground.setColorFilter(new LightingColorFilter(tintColor, 1));
        }
        else
        {
        	foreground = tintBitmap(((BitmapDrawable) foreground).getBitmap(), tintColor);
        }
        return new LayerDrawable(new Drawable[] { background, foreground });
    }
    
    public abstract String getName();

    public abstract int getMainColor();

    public abstract int getDarkColor();

    public abstract int getBackgroundRes();

    public abstract int getBackgroundColor();

    public abstract int[] getThumbIds();

    public Drawable getThumbDrawable(Context context)
    {
        return SelectorUtils.createCheckedDrawable(context, getThumbIds());
    }

    public abstract int[] getSwitchIds();

    public Drawable getSwitchDrawable(Context context)
    {
        return SelectorUtils.createSelectedDrawable(context, getSwitchIds());
    }

    public abstract int[] getVolumeButtonIds();

    public Drawable getVolumeButtonDrawable(Context context)
    {
        return SelectorUtils.createSelectedDrawable(context, getVolumeButtonIds());
    }

    public abstract int getVolumeItemTextColor();

    public abstract int getWidgetTitleRes();

    public abstract int getWidgetTitleSmallRes();

    public abstract int getControlBgRes();
    
    public abstract int getControlBtnColor();
    
    public Drawable getControlBtnDrawable(Context context)
    {
        Drawable normalDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.control_btn_bg_normal);
        Drawable lightDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.control_btn_bg_light);
        // The normal layer stays untinted, and only the light layer is tinted, with getMainColor
        // rather than getControlBtnColor. A subclass that overrides the button color changes the
        // icon tint in ThemeManager but not this background.
        return createTintedLayer(normalDrawable, lightDrawable, getMainColor());
    }

    public abstract int getControlTextColor();
    
    public abstract int getControlExtraTextColor();

    public abstract int[] getSeekColors();

    public abstract int[] getEffectItemIds();

    public abstract int getEffectChildStartColor();

    public abstract int getEffectChildEndColor();

    public Drawable getEffectItemDrawable(Context context)
    {
        return SelectorUtils.createSelectedDrawable(context, getEffectItemIds());
    }

    public abstract int getSpinnerBgRes();

    public abstract int[] getRotateIndicatorIds();

    public Drawable getRotateIndicator(Context context)
    {
        return SelectorUtils.createCheckedDrawable(context, getRotateIndicatorIds());
    }
    
    public abstract int getWidgetBgRes();

    public abstract int getEqualizerItemBgRes();

    public abstract int getWidgetTextColor();

    public abstract int getUnselectedItemBgRes();

    public abstract int getUnselectedTextColor();

    public abstract int[] getDesktopBarIds();
    
    public boolean isLightTheme()
    {
        // Defaults to a dark theme. ThemeManager uses this to choose the SelectItemBg fill, so a
        // light subclass must override it.
        return false;
    }

    public abstract int getHighlightColor();

    public abstract int[] getDesktopImageIds();
    
    public abstract int[] getGradientColors();
    
    public abstract int[] getDialogColors();
    
    public int getSelectItemBgColor()
    {
    	// The same translucent white that ThemeManager hard-codes as the SelectItemBg fill for
    	// dark themes.
    	return 0x08FFFFFF;
    }

    public int getSeekBarHeight(Context context)
    {
    	// ChromeOS devices and large screens get a fixed 12 dp converted to pixels. Other devices
    	// read the dimension resource, which getDimensionPixelSize rounds to whole pixels.
    	if (ViewUtils.isChromeOsDevice(context) || ViewUtils.isLargeScreen(context))
    	{
    		return LayoutUtils.dpToPx(context, 12);
    	}
	    return context.getResources().getDimensionPixelSize(R.dimen.volume_seek_bar_height);
    }
    
    public float getSeekBarThumbScale(Context context)
    {
    	if (ViewUtils.isChromeOsDevice(context) || ViewUtils.isLargeScreen(context))
    	{
    		return 3.6f;
    	}
	    // getDimension returns the scaled float without rounding, unlike the height above; the
	    // large-screen case uses a fixed 3.6 instead.
	    return context.getResources().getDimension(R.dimen.volume_seek_bar_thumb_scale);
    }

    public abstract int getDialogBgRes();
    
    public abstract int getDialogTextColor();
}
