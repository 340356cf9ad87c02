// Stand-in for android-maps-utils' IconGenerator: draws a text label on a background into a bitmap, as the library does.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IconGenerator {
    private final FrameLayout container;
    private final TextView textView;

    public IconGenerator(Context context) {
        container = new FrameLayout(context);
        // The generator starts as a plain white rectangle. The library's generator starts with a
        // white speech-bubble background and also offers setStyle, setRotation and setContentView,
        // none of which exist here.
        container.setBackground(new ColorDrawable(Color.WHITE));
        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setPadding(8, 4, 8, 4);
        container.addView(textView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setBackground(Drawable background) {
        container.setBackground(background);
        if (background != null) {
            Rect padding = new Rect();
            background.getPadding(padding);
            container.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        } else {
            container.setPadding(0, 0, 0, 0);
        }
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        textView.setPadding(left, top, right, bottom);
    }

    public void setTextAppearance(int resId) {
        textView.setTextAppearance(resId);
    }

    /** The icon with the text shown last (none at first). */
    public Bitmap makeIcon() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        int width = Math.max(1, container.getMeasuredWidth());
        int height = Math.max(1, container.getMeasuredHeight());
        container.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }

    public Bitmap makeIcon(CharSequence text) {
        textView.setText(text);
        return makeIcon();
    }
}
