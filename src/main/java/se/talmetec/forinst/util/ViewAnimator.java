/*
 * Starts the view fully transparent and 24dp (24 times the screen density, in pixels) below its
 * place, then animates both back over durationMs.
 */
package se.talmetec.forinst.util;

import android.view.View;

/**
 * Fades and slides a list row in as it appears.
 */
public class ViewAnimator {

    public static void animate(View view, int durationMs) {
        view.setAlpha(0f);
        view.setTranslationY(view.getResources().getDisplayMetrics().density * 24);
        view.animate().alpha(1f).translationY(0f).setDuration(durationMs).start();
    }
}
