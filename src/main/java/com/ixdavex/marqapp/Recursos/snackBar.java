/*
 * Builds a Snackbar with an OK action that dismisses it, tinted with the theme's colorAccent and
 * prefixed with an information icon. It is returned unshown, so the caller must call show().
 */
package com.ixdavex.marqapp.Recursos;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ixdavex.marqapp.R;

public class snackBar {

    public Snackbar mostrarSnackbar(View rootView, final String snack, final Context context) {
        Snackbar snackbar = Snackbar.make(rootView, snack, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(ContextCompat.getColor(context, android.R.color.white));
        // Replaces the LENGTH_LONG duration with 5000 ms.
        snackbar.setDuration(5000);
        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });

        View sbview = snackbar.getView();
        TypedValue colorPrimary = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorAccent, colorPrimary, true);
        sbview.setBackgroundColor(colorPrimary.data);
        // Alpha 190 of 255 leaves the background about 75% opaque. It is set after the color so
        // that it acts on the new background.
        sbview.getBackground().setAlpha(190);
        TextView tv = (TextView) sbview.findViewById(R.id.snackbar_text);
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_information, 0, 0, 0);
        tv.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.snackbar_icon));
        return snackbar;
    }
}
