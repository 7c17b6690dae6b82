package com.lb.library;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * EditText helpers.
 */
public class EditTextUtil {

    /**
     * Limits the text to maxLength characters. Other input filters stay; an earlier length limit
     * is replaced.
     */
    public static void setMaxLength(EditText editText, int maxLength) {
        // The existing filters are copied so that only LengthFilters are dropped. Adding a second
        // length limit instead would leave the tighter limit in force.
        List<InputFilter> filters = new ArrayList<>();
        for (InputFilter filter : editText.getFilters()) {
            if (!(filter instanceof InputFilter.LengthFilter)) {
                filters.add(filter);
            }
        }
        filters.add(new InputFilter.LengthFilter(maxLength));
        editText.setFilters(filters.toArray(new InputFilter[0]));
    }
}
