/*
 * Loads the names and texts arrays once into a lazily created singleton, then turns smiley texts
 * in a string into image spans of bitmaps read from assets. buildEmoticonText inserts a smiley at
 * the cursor and runs the whole text through the same replacement. The two arrays must be in the
 * same order, because each text is paired with the name at its index.
 */
package app.ui.widget.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.obvetor.dkeducation.R;

import java.io.InputStream;

/**
 * Smileys: each text of R.array.default_smiley_texts shows as the picture
 * assets/smiley/&lt;name&gt;.png of the same index in R.array.default_smiley_names.
 */
public class EmojiManager {
    private static EmojiManager instance;
    private final Context context;
    private final String[] names;
    private final String[] texts;

    private EmojiManager(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        names = this.context.getResources().getStringArray(R.array.default_smiley_names);
        texts = this.context.getResources().getStringArray(R.array.default_smiley_texts);
    }

    public static synchronized void init(Context context) {
        if (instance == null) instance = new EmojiManager(context);
    }

    public static EmojiManager getInstance(Context context) {
        init(context);
        return instance;
    }

    public static Bitmap loadBitmap(Context context, String assetPath) {
        // A missing or unreadable asset gives null, and the matching text then stays plain.
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** The text with every smiley text shown as its picture. */
    public CharSequence replaceEmoji(CharSequence text) {
        SpannableStringBuilder out = new SpannableStringBuilder(text);
        String s = text.toString();
        for (int i = 0; i < texts.length; i++) {
            // Each search resumes after the end of the previous match, so matches of one text do
            // not overlap; "[a][a]" with the text "[a]" matches at 0 and 3. The bitmap is decoded
            // again for every match.
            for (int at = s.indexOf(texts[i]); at >= 0; at = s.indexOf(texts[i], at + texts[i].length())) {
                Bitmap bitmap = loadBitmap(context, "smiley/" + names[i] + ".png");
                if (bitmap != null) {
                    out.setSpan(new ImageSpan(context, bitmap), at, at + texts[i].length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return out;
    }

    /** The edit box's text with the smiley text inserted at the cursor, smileys as pictures. */
    public CharSequence buildEmoticonText(EditText editText, String smileyText) {
        StringBuilder text = new StringBuilder(editText.getText().toString());
        // getSelectionStart is -1 when there is no cursor, and that becomes 0, so the smiley goes
        // at the start.
        int at = Math.max(editText.getSelectionStart(), 0);
        text.insert(at, smileyText);
        // Returns new text with the smiley inserted and does not change the box itself; the caller
        // has to set it back and place the cursor.
        return replaceEmoji(text);
    }
}
