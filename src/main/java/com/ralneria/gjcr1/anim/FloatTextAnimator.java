/*
 * Shows text on a TextView, moves it up by the view's height plus 20 px while it fades to
 * transparent over 800 ms, and then clears the text.
 */
package com.ralneria.gjcr1.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * Floating battle number: the text rises on its target view and fades out, then the target is
 * cleared.
 */
public class FloatTextAnimator {

    private long duration = 800;

    public void play(final TextView target, String text) {
        target.setText(text);
        AnimationSet set = new AnimationSet(true);
        // getHeight() is 0 before layout, so the text then rises only 20 px.
        set.addAnimation(new TranslateAnimation(0, 0, 0, -target.getHeight() - 20));
        set.addAnimation(new AlphaAnimation(1.0F, 0.0F));
        set.setDuration(duration);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation does not keep its end state, so without this line the faded text
                // would show again at its start place.
                target.setText("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        target.startAnimation(set);
    }
}
