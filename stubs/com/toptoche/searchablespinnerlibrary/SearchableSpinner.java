// Stand-in for SearchableSpinner (com.toptoche.searchablespinner:searchablespinnerlibrary is not
// served here): the app only uses it as a Spinner, so the work stays Spinner's.
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
