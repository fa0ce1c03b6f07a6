/*
 * Draws the source bitmap through a shader into a rounded rectangle of the same size, and gives
 * Picasso the new bitmap in place of the source.
 */
package com.ld.sdk.account.ui.accountview.weight;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/** A Picasso transformation that rounds an image's corners by the given radius (px). */
public class CircleTransform implements Transformation {
    private final int radius;

    public CircleTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP never takes effect here, because the rectangle matches the source size exactly.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // Picasso requires a transformation that returns a new bitmap to recycle the source; the
        // shader has already drawn it into out.
        source.recycle();
        return out;
    }

    @Override
    public String key() {
        // Picasso caches results by this key, so each radius gets its own entry; for example, 12
        // gives "round12".
        return "round" + radius;
    }
}
