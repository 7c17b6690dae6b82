/*
 * Holds the app-wide current theme and paints it onto view trees. The singleton loads the theme
 * named in EqualizerPreference on first use. applyThemeTo walks a view and all its descendants
 * depth-first, and applyTag styles each view by its string tag, handing any tag it does not
 * recognise to an optional ThemeListener. setTheme swaps the theme, persists its name and posts it
 * on the EventBus; views already themed keep their old look until a theme is applied to them
 * again. Static helpers build the state drawables and rounded drawables that the tag cases share.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;

import app.equalizer.EqualizerPreference;
import app.equalizer.ViewUtils;
import app.holder.ModelHolder;

import org.greenrobot.eventbus.EventBus;

import com.zenlelor.library.activity.model.edge.ShapeSelectItemView;
import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;
import com.zenlelor.library.view.AppWallCountView;
import com.zenlelor.library.view.PlayStateView;
import com.zenlelor.library.view.SeekBarEffect;
import com.lb.library.DrawableUtils;
import com.lb.library.LayoutUtils;
import com.lb.library.SelectorUtils;
import com.lb.library.ViewHelper;

import music.audio.bass.booster.equalizer.R;

public class ThemeManager
{
    /**
     * Created lazily by getInstance and then shared across the whole process.
     */
    private static ThemeManager instance;

    /**
     * The current theme; only setTheme replaces it.
     */
    private Theme theme;

    private ThemeManager()
    {
        // Reads the stored name once; Theme.forName turns a missing or unknown name into
        // GreenTheme.
        theme = Theme.forName(EqualizerPreference.getInstance().getThemeType());
    }

    /**
     * Dispatches on the tag through a chain of string comparisons, and the first match wins. Most
     * branches check the view's class and do nothing when it does not match. Only a tag that
     * matches no branch reaches listener, which may be null.
     */
    private void applyTag(View child, Theme theme, ThemeListener listener, Object tag)
    {
        if ("activityBackground".equals(tag) || "edgeBackground".equals(tag))
        {
            // A background resource of 0 means none, so the solid background color is used
            // instead.
            if (theme.getBackgroundRes() != 0)
            {
                child.setBackgroundResource(theme.getBackgroundRes());
            } else
            {
                child.setBackgroundColor(theme.getBackgroundColor());
            }
        }
        else if ("themeBackground".equals(tag))
        {
            child.setBackgroundResource(R.drawable.theme_bg);
        }
        else if ("gift_image".equals(tag))
        {
        	if (child instanceof ImageView)
        	{
        		Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(child.getContext(), R.drawable.vector_gift);
        		if (drawable != null)
        		{
        			// Wrapping lets DrawableCompat apply the tint across API levels; one highlight
        			// color is used for every state.
        			drawable = DrawableCompat.wrap(drawable);
        			DrawableCompat.setTintList(drawable, ColorStateList.valueOf(theme.getHighlightColor()));
        			((ImageView)child).setImageDrawable(drawable);
        		}
        	}
        }
        else if ("gift_count".equals(tag))
        {
        	if (child instanceof AppWallCountView)
        	{
        		AppWallCountView countView = ((AppWallCountView)child);
        		countView.setTextColor(Color.BLACK);
		        // Assumes the count view's background is a GradientDrawable; any other background
		        // type throws ClassCastException here.
		        GradientDrawable backgroundDrawable = ((GradientDrawable)countView.getBackground());
        		backgroundDrawable.setColor(theme.getHighlightColor());
		        ViewHelper.setBackground(countView, backgroundDrawable);
        	}
        }
        else if ("selectBox".equals(tag))
        {
        	if (child instanceof AppCompatCheckBox)
        	{
        		// Passes highlight, main and the gray default text color, in that order, to
        		// SelectorUtils for the box's button tint.
        		CompoundButtonCompat.setButtonTintList((AppCompatCheckBox)child, SelectorUtils.createCheckedColorList(theme.getHighlightColor(), theme.getMainColor(), getDefaultTextColor()));
        	}
        }
        else if ("switchCompat".equals(tag))
        {
        	if (child instanceof SwitchCompat)
        	{
        		// The main color and a fixed gray are the two colors handed to
        		// ViewUtils.tintSwitch.
        		ViewUtils.tintSwitch((SwitchCompat) child, theme.getMainColor(), 0xFF999999);
        	}
        }
        else if ("divider".equals(tag))
        {
            // Only these three theme names get the faint white divider. Every other theme,
            // including the Green and Blue subclasses, gets translucent black.
            if ("theme_04".equals(theme.getName()) || "theme_07".equals(theme.getName()) || "theme_08".equals(theme.getName()))
            {
                child.setBackgroundColor(0x17FFFFFF);
            }
            else
            {
                child.setBackgroundColor(0x33000000);
            }
        }
        else if ("equalizerText".equals(tag))
        {
        	if (child instanceof ImageView)
        	{
        		// Image views are tinted and text views recolored with the same highlight and
        		// default pair; other view types are left as they are.
        		ImageViewCompat.setImageTintList((ImageView)child, SelectorUtils.createColorList(theme.getHighlightColor(), getDefaultTextColor()));
        	}
        	else if (child instanceof TextView)
        	{
        		((TextView)child).setTextColor(SelectorUtils.createColorList(theme.getHighlightColor(), getDefaultTextColor()));
        	}
        }
        else if ("equalizerSelectBox".equals(tag))
        {
        	if (child instanceof ImageView)
        	{
	            ((ImageView) child).setImageDrawable(theme.getSwitchDrawable(child.getContext()));
            }
        }
        else if ("effectItem".equals(tag))
        {
            // Applied to any view type, unlike most branches.
            Drawable drawable = theme.getEffectItemDrawable(child.getContext());
            ViewHelper.setBackground(child, drawable);
        }
        else if ("effectItemChild".equals(tag))
        {
            // The start and end colors form a selected-state list, used as text color for text
            // views or as image tint for image views.
            int startColor = theme.getEffectChildStartColor();
            int endColor = theme.getEffectChildEndColor();
            if (child instanceof TextView)
            {
            	((TextView)child).setTextColor(SelectorUtils.createSelectedColorList(startColor, endColor));
            } 
            else if (child instanceof ImageView)
            {
            	ImageViewCompat.setImageTintList((ImageView)child, SelectorUtils.createSelectedColorList(startColor, endColor));
            }
        }
        else if ("spinnerBackground".equals(tag))
        {
            Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(child.getContext(), theme.getSpinnerBgRes());
            ViewHelper.setBackground(child, drawable);
        }
        else if ("spinnerText".equals(tag))
        {
        	if (child instanceof TextView)
        	{
	            ((TextView) child).setTextColor(SelectorUtils.createColorList(theme.getHighlightColor(), getDefaultTextColor()));
            }
            else if (child instanceof ImageView)
        	{
            	ImageViewCompat.setImageTintList((ImageView)child, SelectorUtils.createColorList(theme.getHighlightColor(), getDefaultTextColor()));
        	}
        	else
        	{
        		// A view that is neither text nor image gets a state background instead, with the
        		// gray default text color while pressed and the highlight color otherwise.
        		Drawable drawable = createSpinnerDrawable(theme.getHighlightColor(), getDefaultTextColor());
	            ViewHelper.setBackground(child, drawable);
        	}
        }
        else if ("equalizerIcon".equals(tag))
        {
            if (child instanceof ImageView)
            {
                ImageViewCompat.setImageTintList((ImageView) child, SelectorUtils.createIconColorList(theme.getHighlightColor(), theme.getMainColor(), getDefaultTextColor()));
            }
        } 
        else if ("equalizerSeekBar".equals(tag))
        {
            // The seek bar receives the whole Theme object rather than single colors.
            if (child instanceof SeekBarEffect)
            {
                ((SeekBarEffect) child).setColorTheme(theme);
            }
        }
        else if ("controlBackground".equals(tag))
        {
            child.setBackgroundResource(theme.getControlBgRes());
        }
        else if ("controlBtn".equals(tag))
        {
            if (child instanceof ImageView)
            {
            	// Background and icon take their colors from different getters: the layered
            	// background uses the main color, the icon tint getControlBtnColor.
            	ViewHelper.setBackground(child, theme.getControlBtnDrawable(child.getContext()));
            	ImageViewCompat.setImageTintList((ImageView) child, ColorStateList.valueOf(theme.getControlBtnColor()));
            }
        }
        else if ("controlText".equals(tag))
        {
            if (child instanceof TextView)
            {
                ((TextView) child).setTextColor(theme.getControlTextColor());
            }
        }
        else if ("controlExtraText".equals(tag))
        {
            if (child instanceof TextView)
            {
                ((TextView) child).setTextColor(theme.getControlExtraTextColor());
            }
        }
        else if ("volumeIcon".equals(tag))
        {
            if (child instanceof ImageView)
            {
                ImageViewCompat.setImageTintList((ImageView) child, ColorStateList.valueOf(theme.getMainColor()));
            }
        }
        else if ("volumeItem".equals(tag))
        {
            // The background is set for any view type; only text views also get the item text
            // color.
            ViewHelper.setBackground(child, theme.getVolumeButtonDrawable(child.getContext()));
            if (child instanceof TextView)
            {
                ((TextView)child).setTextColor(theme.getVolumeItemTextColor());
            }
        }
        else if ("playStateView".equals(tag))
        {
            if (child instanceof PlayStateView)
            {
                ((PlayStateView)child).setColor(theme.getMainColor());
            }
        }
        else if ("slidingAlbum".equals(tag))
        {
            // Sets the same image whatever the theme is, since only the tag decides it.
            if (child instanceof ImageView)
            {
                ((ImageView)child).setImageResource(R.drawable.slidingmenu_album_01);
            }
        }
        else if ("SelectItem".equals(tag) || "SelectItemBg".equals(tag))
        {
            // The gradient and border colors here are constants, not theme values. These items
            // look the same in every theme except for the text color and the SelectItemBg fill.
            int[] gradientColors = new int[] { 0xFF6A59F3, 0xFFFA4054 };

            int borderColor = 0x14FFFFFF;

            if (child instanceof ShapeSelectItemView)
            {
                ShapeSelectItemView shapeSelectItemView = ((ShapeSelectItemView) child);
                Drawable selectIconDrawable = createStateDrawable(child.getContext(), borderColor, gradientColors);
                shapeSelectItemView.setIconBackground(selectIconDrawable);
                // The text uses the highlight color at alpha 0x80 for one state and at full
                // strength for the other, through a selected-state list.
                shapeSelectItemView.setTextColor(SelectorUtils.createSelectedColorList(androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getHighlightColor(), 0x80), theme.getHighlightColor()));
            }
            else if (child instanceof ShapeTuneItemView)
            {
                ((ShapeTuneItemView) child).setIconBackground(createRoundDrawable(child.getContext(), borderColor));
            }
            else if (child instanceof ImageView)
            {
                ViewHelper.setBackground(child, createRoundDrawable(child.getContext(), borderColor));
            }
            // Runs after the branches above, so for a plain ImageView tagged SelectItemBg this
            // color replaces the rounded background just set.
            if ("SelectItemBg".equals(tag))
            {
                // Light themes get an opaque fill, and dark themes the same faint white as
                // Theme.getSelectItemBgColor.
                child.setBackgroundColor(theme.isLightTheme() ? 0xFFF4F4F4 : 0x08FFFFFF);
            }
        }
        else if ("borderStyle".equals(tag))
        {
            int borderNormalColor = 0x14FFFFFF;
            int borderSelectGradientStartColor = 0xFF6A59F3;
            int borderSelectGradientEndColor = 0xFFFA4054;

            if (child instanceof ImageView)
            {
                // The selected state shows the two-stop gradient and every other state the faint
                // solid fill, both with 8 dp corners.
                Drawable borderDrawable = createStateDrawable(child.getContext(), borderNormalColor, new int[] { borderSelectGradientStartColor, borderSelectGradientEndColor });
                ViewHelper.setBackground(child, borderDrawable);
            }
        }
        else if ("edgeChecked".equals(tag))
        {
            int color = theme.getHighlightColor();
            if (child instanceof ImageView)
            {
                // Uses a fixed translucent white rather than getDefaultTextColor as the second
                // color, unlike the equalizerText branch.
                ImageViewCompat.setImageTintList((ImageView) child, SelectorUtils.createColorList(color, 0x60FFFFFF));
            }
            else if (child instanceof AppCompatCheckBox)
            {
            	CompoundButtonCompat.setButtonTintList((AppCompatCheckBox)child, SelectorUtils.createCheckedColorList(color, theme.getMainColor(), 0x60FFFFFF));
            }
        }
        else if ("themeColor".equals(tag) || "edgeThemeColor".equals(tag))
        {
            if (child instanceof TextView)
            {
                ((TextView) child).setTextColor(theme.getMainColor());
            }
        }
        else if ("volumeDialogIcon".equals(tag))
        {
        	child.setBackground(DrawableUtils.createSelector(0, 0x1AFFFFFF));
        }
        else
        {
            // Tags not handled here are left to the caller, and without a listener they are
            // ignored.
            if (listener != null)
            {
                listener.onApply(theme, tag, child);
            }
        }
    }

    private static Drawable createSpinnerDrawable(int normalColor, int dropDownColor)
    {
        // StateListDrawable picks the first entry whose states match, so the pressed entry must be
        // added before the default one.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(SelectorUtils.STATE_PRESSED, new ColorDrawable(dropDownColor));
        stateListDrawable.addState(SelectorUtils.STATE_DEFAULT, new ColorDrawable(normalColor));
        stateListDrawable.setState(SelectorUtils.STATE_DEFAULT);
        return stateListDrawable;
    }

    private static Drawable createRoundDrawable(Context context, int color)
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The orientation matters only when several colors are set; with setColor the fill is
        // solid, with corners of 8 dp converted to pixels.
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(LayoutUtils.dpToPx(context, 8f));
        return gradientDrawable;
    }

    private static Drawable createGradientDrawable(Context context, int[] gradientColors)
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        // The colors run from top-left to bottom-right in array order, with the same 8 dp corner
        // radius as createRoundDrawable.
        gradientDrawable.setColors(gradientColors);
        gradientDrawable.setCornerRadius(LayoutUtils.dpToPx(context, 8f));
        return gradientDrawable;
    }

    public static Drawable createStateDrawable(Context context, int borderNormalColor, int[] borderSelectGradientColor)
    {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The selected entry is added first so that it wins over the default entry when both
        // match. Each call builds a new pair of drawables.
        stateListDrawable.addState(SelectorUtils.STATE_SELECTED, createGradientDrawable(context, borderSelectGradientColor));
        stateListDrawable.addState(SelectorUtils.STATE_DEFAULT, createRoundDrawable(context, borderNormalColor));
        stateListDrawable.setState(SelectorUtils.STATE_DEFAULT);
        return stateListDrawable;
    }

    public static ThemeManager getInstance()
    {
        // Double-checked locking: the outer check skips the lock once an instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (instance == null)
        {
            synchronized (ThemeManager.class)
            {
                if (instance == null)
                {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    public int getDefaultTextColor()
    {
        // A fixed gray shared by all themes, used as the second color in several color lists.
        return 0xFF808080;
    }
    
    public void applyTheme(View view)
    {
        applyThemeTo(view, getTheme(), null);
    }
    
    public void applyThemeWithListener(View view, ThemeListener listener)
    {
        applyThemeTo(view, getTheme(), listener);
    }
    
    public void applyThemeTo(View view, Theme theme, ThemeListener listener)
    {
        if (view == null)
        {
            return;
        }
        Object tag = view.getTag();
        // A view tagged "ignore" is skipped together with all its descendants.
        if ("ignore".equals(tag))
        {
            return;
        }
        // A view's own tag is applied before its children are visited, so children are styled
        // after their parent.
        if (tag != null)
        {
            applyTag(view, theme, listener, tag);
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are visited in index order, each with the same theme and listener;
            // recursion goes as deep as the view tree.
            for (int i = 0; i < viewGroup.getChildCount(); i++)
            {
                applyThemeTo(viewGroup.getChildAt(i), theme, listener);
            }
        }
    }

    public Theme getTheme()
    {
        return theme;
    }
    
    public void setTheme(String type)
    {
        // The field is updated before the event is posted, so subscribers that call getTheme see
        // the new theme. An unknown name still posts GreenTheme, yet the unknown name is what gets
        // stored.
        theme = Theme.forName(type);
        EqualizerPreference.getInstance().setThemeType(type);
        EventBus.getDefault().post(new ModelHolder(theme));
    }
    
    public interface ThemeListener
    {
        /**
         * Receives each view whose tag matched none of the built-in cases, along with the theme
         * being applied.
         */
        void onApply(Theme theme, Object tag, View child);
    }
}
