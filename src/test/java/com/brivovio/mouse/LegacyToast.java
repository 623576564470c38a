/*
 * Robolectric shadow of Toast whose makeText also gives the toast the platform's standard text
 * toast view from ToastPresenter. Code that calls getView() on a toast then finds a view to style,
 * as on the app's SDK below 30.
 */
package com.brivovio.mouse;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's toast has no view, but an app that targets an SDK below 30 gets the platform's
 * text toast view from Toast.makeText (the app styles every toast through getView()): give it one.
 */
@Implements(Toast.class)
public class LegacyToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }
}
