package com.melronex.molwebview.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A button that draws a play triangle or two pause bars in its colour, and morphs from one
 * to the other over the animation duration.
 */
public class MaterialPlayPauseButton extends View {
    /**
     * Two four-cornered shapes, as x, y pairs in a unit square: the play triangle cut in two
     * halves, and the two pause bars. Each corner moves straight to its partner.
     */
    private static final float[] PLAY = {
            0.3f, 0.2f, 0.55f, 0.35f, 0.55f, 0.65f, 0.3f, 0.8f,
            0.55f, 0.35f, 0.8f, 0.5f, 0.8f, 0.5f, 0.55f, 0.65f};
    private static final float[] PAUSE = {
            0.25f, 0.2f, 0.43f, 0.2f, 0.43f, 0.8f, 0.25f, 0.8f,
            0.57f, 0.2f, 0.75f, 0.2f, 0.75f, 0.8f, 0.57f, 0.8f};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int animDuration = 300;
    private ValueAnimator animator;
    /**
     * 0 shows play, 1 shows pause, values between are the morph.
     */
    private float progress = 0;

    public MaterialPlayPauseButton(Context context) {
        this(context, null);
    }

    public MaterialPlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColor(Color.BLACK);
        setClickable(true);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setAnimDuration(int duration) {
        animDuration = duration;
    }

    public void setToPlay() {
        animateTo(0);
    }

    public void setToPause() {
        animateTo(1);
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        path.reset();
        for (int i = 0; i < PLAY.length; i += 2) {
            float x = getPaddingLeft() + width * (PLAY[i] + (PAUSE[i] - PLAY[i]) * progress);
            float y = getPaddingTop() + height * (PLAY[i + 1] + (PAUSE[i + 1] - PLAY[i + 1]) * progress);
            if (i % 8 == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            if (i % 8 == 6) {
                path.close();
            }
        }
        canvas.drawPath(path, paint);
    }
}
