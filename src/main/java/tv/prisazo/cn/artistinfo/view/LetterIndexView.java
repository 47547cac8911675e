/*
 * Draws a single horizontal row of index entries taken from a string array and lets the D-pad move
 * a selection across them, wrapping at both ends. Each key press changes index, tells the listener
 * the newly selected entry and redraws. onDraw lays the entries out from left to right: each one's
 * x position is the running sum of the widths and gaps of the entries before it. Colours and the
 * selection background depend on the selected index and on whether the view has focus.
 */
package tv.prisazo.cn.artistinfo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import tv.prisazo.cn.artistinfo.R;

public class LetterIndexView extends View {
    public interface OnLetterChangedListener {
        void onSelect(String firstLetter);
    }

    /**
     * Entries are drawn left to right. An entry may hold several characters, and its slot widens
     * with its length.
     */
    private String[] letters = null;
    /**
     * Gap after each entry, read by position from a dimension array, so gap i belongs to
     * letters[i].
     */
    private TypedArray spacers = null;
    private Paint mPaint;
    private float mTextSize;
    private float mTextBaseLine;
    /**
     * Position of the selected entry. onSelectionChange wraps it so it stays between 0 and
     * letters.length - 1.
     */
    private int index = 0;
    private int normalColor;
    private int selectedColor;
    private int normalFocusedColor;
    private int selectedFocusedColor;
    private int stringArrayId;
    private int spaceArrayId;
    private Drawable mSelectedBackgroundDrawable;
    private float mHorizontalBackgroundPadding;
    private float mVerticalBackgroundPadding;

    /**
     * Shared by all instances. It is read straight after getTextBounds fills it, inside a single
     * draw pass.
     */
    private static final Rect temp = new Rect();
    private static final int DEFAULT_TEXT_COLOR = 0x80ffffff;
    private static final int DEFAULT_FOCUSED_TEXT_COLOR = 0xffffffff;
    private static final int DEFAULT_SELECTED_TEXT_COLOR = 0xff00A8E6;
    private static final int DEFAULT_FOCUSED_SELECTED_TEXT_COLOR = 0xff00A8E6;
    private OnLetterChangedListener listener;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttr must run first, because it sets the resource ids that the two arrays below are
     * loaded from.
     */
    public LetterIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(attrs);
        initPaint();
        letters = context.getResources().getStringArray(stringArrayId);
        spacers = context.getResources().obtainTypedArray(spaceArrayId);
    }

    private void initAttr(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LetterIndexView);
        normalColor = ta.getColor(R.styleable.LetterIndexView_default_text_color, DEFAULT_TEXT_COLOR);
        selectedColor = ta.getColor(R.styleable.LetterIndexView_selected_text_color, DEFAULT_SELECTED_TEXT_COLOR);
        normalFocusedColor = ta.getColor(R.styleable.LetterIndexView_focused_default_text_color, DEFAULT_FOCUSED_TEXT_COLOR);
        selectedFocusedColor = ta.getColor(R.styleable.LetterIndexView_focused_selected_text_color, DEFAULT_FOCUSED_SELECTED_TEXT_COLOR);
        stringArrayId = ta.getResourceId(R.styleable.LetterIndexView_arrayId, R.array.artist_letter_list);
        spaceArrayId = ta.getResourceId(R.styleable.LetterIndexView_spaceArrayId, R.array.artist_letter_space_list);
        // The fallback paddings 8 and 7 are raw pixels. A text size of 0 means onDraw derives the
        // size from the width.
        mHorizontalBackgroundPadding = ta.getDimension(R.styleable.LetterIndexView_selected_back_ground_padding_horizontal, 8);
        mVerticalBackgroundPadding = ta.getDimension(R.styleable.LetterIndexView_selected_back_ground_padding_vertical, 7);
        mSelectedBackgroundDrawable = ta.getDrawable(R.styleable.LetterIndexView_selected_back_ground);
        mTextSize = ta.getDimension(R.styleable.LetterIndexView_letter_textSize, 0f);
        ta.recycle();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(normalColor);
    }

    /**
     * Only left and right key presses are consumed. Each moves the selection one step and redraws;
     * any other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_SOFT_RIGHT:
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return false;
                onSelectionChange(true);
                invalidate();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_SOFT_LEFT:
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return false;
                onSelectionChange(false);
                invalidate();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width per character. For example, 500 px of content and 25 characters in total give 20
        // px, so paddingLeft is 4 and the default text size is 20*6/11, about 10.9.
        float letterSize = getLetterSize();
        float paddingLeft = letterSize / 5;
        float textSize = mTextSize == 0f ? letterSize * 6 / 11 : mTextSize;
        mPaint.setTextSize(textSize);
        // Puts the baseline so that a text box textSize tall is centred vertically. With a height
        // of 40 and a textSize of 12, the baseline is 14 + 12 = 26.
        mTextBaseLine = (getHeight() - textSize) / 2 + textSize;

        float spaceDy = 0;
        for (int i = 0; i < letters.length; i++) {
            String l = letters[i];
            float x = getPaddingLeft();
            // Entries narrower than paddingLeft are shifted right by paddingLeft.
            boolean isSpaceBetweenFirstLetter = mPaint.measureText(l) < paddingLeft;
            if (isSpaceBetweenFirstLetter) {
                x = x + paddingLeft;
            }
            float letterX = x + spaceDy;
            // Advances the running offset by the entry's length times textSize plus its gap, or 60
            // if the array has no value there. With textSize 12 and gaps of 20, single-character
            // entries start 32 px apart.
            spaceDy += (textSize * l.length()) + spacers.getDimension(i, 60);
            switchPaintTextColor(i);
            drawSelectedBackGround(i, canvas, l, letterX);
            canvas.drawText(l, letterX, mTextBaseLine, mPaint);
        }
    }

    /**
     * Divides the width inside the padding by the total number of characters across all entries.
     */
    private float getLetterSize() {
        int totalLength = 0;
        for (String s : letters) {
            totalLength += s.length();
        }
        return (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / totalLength;
    }

    /**
     * The selected entry gets the selected colour and every other entry the normal one, each in
     * its focused variant while the view is focused. Without focus, the selected entry is also
     * drawn bold and the others use the default typeface.
     */
    private void switchPaintTextColor(int i) {
        if (i == index) {
            if (isFocused()) {
                mPaint.setColor(selectedFocusedColor);
            } else {
                mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                mPaint.setColor(selectedColor);
            }
        } else {
            if (isFocused()) {
                mPaint.setColor(normalFocusedColor);
            } else {
                mPaint.setTypeface(null);
                mPaint.setColor(normalColor);
            }
        }
    }

    /**
     * Text bounds are relative to the baseline origin, so they are moved to letterX and the
     * baseline, then padded on every side. Bounds of (1, -10, 9, 0) with letterX 50, baseline 26
     * and paddings 8/7 give a drawable rectangle of (43, 9, 67, 33).
     */
    private void drawSelectedBackGround(int i, Canvas canvas, String l, float letterX) {
        if (i == index && mSelectedBackgroundDrawable != null && hasFocus()) {
            mPaint.getTextBounds(l, 0, l.length(), temp);
            int width = temp.right - temp.left;
            int height = temp.bottom - temp.top;
            int left = (int) (temp.left + letterX - mHorizontalBackgroundPadding);
            int top = (int) (mTextBaseLine + temp.top - mVerticalBackgroundPadding);
            int right = (int) (width + left + mHorizontalBackgroundPadding * 2);
            int bottom = (int) (top + mVerticalBackgroundPadding * 2 + height);
            mSelectedBackgroundDrawable.setBounds(left, top, right, bottom);
            mSelectedBackgroundDrawable.draw(canvas);
        }
    }

    /**
     * Steps the index and wraps it around. With 10 entries, moving left from 0 gives -1, which
     * becomes 9; moving right from 9 gives 10, which becomes 0. The listener receives the entry
     * after wrapping.
     */
    private void onSelectionChange(boolean isNext) {
        index = isNext ? ++index : --index;
        index = index < 0 ? letters.length - 1 : index;
        index = index > letters.length - 1 ? 0 : index;
        if (listener != null) {
            String l = letters[index];
            listener.onSelect(l);
        }
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the selection to the first entry and redraws. The gaps are still read by position
     * from the resource array.
     */
    public void setLetters(String[] letters) {
        this.letters = letters;
        index = 0;
        invalidate();
    }

    /**
     * Does not redraw; the new colour appears on the next draw.
     */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    /**
     * Sets the same listener field as setOnLetterChangedListener.
     */
    public void setListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }
}
