/*
 * Collects what a test can see of a view tree as text and can save the tree as an image.
 * visibleTexts walks the tree depth first through collect. collect skips hidden views and views
 * with no on-screen area, along with their children. It names each WebView by its URL without
 * descending into it, and records each non-empty TextView text or an empty EditText's hint, each
 * prefixed with the view's simple class name. savePng draws a laid-out view onto a white bitmap
 * and writes it as a PNG.
 */
package com.obvetor.dkeducation;


import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Helpers for looking at a screen: visible texts, and a PNG (needs @GraphicsMode(NATIVE)). */
final class Screens {
    private Screens() {}

    static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof WebView) { // Robolectric lays a WebView out at 0x0: name its page
            out.add(v.getClass().getSimpleName() + ": " + ((WebView) v).getUrl());
            return;
        }
        // getGlobalVisibleRect is false when no part of the view is on screen, for example when it
        // is clipped away, and then its whole subtree is skipped.
        if (!v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString();
            // Only an empty EditText falls back to its hint; an empty plain TextView adds nothing.
            if (s.isEmpty() && v instanceof EditText && t.getHint() != null) s = "[hint] " + t.getHint();
            if (!s.isEmpty()) out.add(v.getClass().getSimpleName() + ": " + s);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    static File savePng(View root, String path) throws IOException {
        int w = root.getWidth(), h = root.getHeight();
        // A size of 0 means no layout pass has run, and Bitmap.createBitmap would reject it
        // anyway.
        if (w <= 0 || h <= 0) throw new IllegalStateException("view not laid out: " + w + "x" + h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bitmap is filled white first, so the view's transparent areas come out white in the
        // PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // getAbsoluteFile ensures getParentFile below is not null even for a bare file name.
        File f = new File(path).getAbsoluteFile();
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
