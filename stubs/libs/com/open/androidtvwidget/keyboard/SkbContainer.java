/*
 * Stand-in for the AndroidTVWidget library's SkbContainer (com.open.androidtvwidget), which can't
 * be had: an on-screen keyboard for the remote. setSkbLayout reads an XML keyboard:
 *
 *   <keyboard>
 *       <row>
 *           <key label="A"/>                  label: the text the key commits and shows
 *           <key label="清空" code="110"/>    code: a number the caller tells keys apart by
 *       </row>
 *   </keyboard>
 *
 * Rows share the height equally and the keys of a row share its width. While the container has
 * the focus, the arrow keys move the selection; at an edge the container hands the focus on by the
 * focus search (the next-focus ids set on it first), and the key is its own when a view takes it.
 * OK/Enter commits the selected key, Del and Back are reported as such. The caller forwards its
 * key events through onSoftKeyDown/onSoftKeyUp.
 */
package com.open.androidtvwidget.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class SkbContainer extends RelativeLayout {

    private static final int SELECTED = 0xFF1E88E5;
    private static final int KEY_SIZE = 56;

    private final List<List<SoftKey>> rows = new ArrayList<>();
    private SoftKey selectKey;
    private SoftKeyBoardListener listener;
    private boolean moveSoftKey;
    private int moveDuration;
    private boolean selectFront;
    private final RectF selectPadding = new RectF();
    private final RectF selectRect = new RectF();
    private ValueAnimator moveAnimator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SkbContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkbContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Loads a keyboard; a selected key keeps its row and column as far as the new keyboard has them. */
    public void setSkbLayout(int xmlId) {
        rows.clear();
        try (XmlResourceParser parser = getResources().getXml(xmlId)) {
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("row".equals(parser.getName())) {
                    rows.add(new ArrayList<SoftKey>());
                } else if ("key".equals(parser.getName())) {
                    List<SoftKey> row = rows.get(rows.size() - 1);
                    String label = parser.getAttributeValue(null, "label");
                    row.add(new SoftKey(rows.size() - 1, row.size(), label == null ? "" : label,
                            parser.getAttributeIntValue(null, "code", 0)));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("keyboard " + getResources().getResourceName(xmlId), e);
        }
        if (selectKey != null) {
            setKeySelected(selectKey);
        }
        requestLayout();
        invalidate();
    }

    public void setOnSoftKeyBoardListener(SoftKeyBoardListener listener) {
        this.listener = listener;
    }

    /** [sic] Selects the key at this row and column, the nearest one if there is none there. */
    public void setDefualtSelectKey(int row, int index) {
        if (rows.isEmpty()) {
            return;
        }
        List<SoftKey> keys = rows.get(Math.max(0, Math.min(row, rows.size() - 1)));
        select(keys.get(Math.max(0, Math.min(index, keys.size() - 1))));
    }

    /** Selects this key (by its place in the keyboard), or no key for null. */
    public void setKeySelected(SoftKey key) {
        if (key == null) {
            select(null);
        } else {
            setDefualtSelectKey(key.row, key.index);
        }
    }

    public SoftKey getSelectKey() {
        return selectKey;
    }

    public void setMoveSoftKey(boolean move) {
        moveSoftKey = move;
    }

    public void setMoveDuration(int duration) {
        moveDuration = duration;
    }

    public void setSoftKeySelectPadding(int padding) {
        selectPadding.set(padding, padding, padding, padding);
        invalidate();
    }

    public void setSoftKeySelectPadding(RectF padding) {
        selectPadding.set(padding);
        invalidate();
    }

    /** [sic] Whether the selection is drawn over the key's label rather than under it. */
    public void setSelectSofkKeyFront(boolean front) {
        selectFront = front;
        invalidate();
    }

    public boolean onSoftKeyDown(int keyCode, KeyEvent event) {
        if (rows.isEmpty() || !isFocused()) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return move(keyCode);
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (selectKey == null) {
                    return false;
                }
                if (listener != null) {
                    listener.onCommitText(selectKey);
                }
                return true;
            case KeyEvent.KEYCODE_DEL:
                if (listener != null) {
                    listener.onDelete(selectKey);
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (listener != null) {
                    listener.onBack(selectKey);
                }
                return true;
            default:
                return false;
        }
    }

    /** The key-up of a key that onSoftKeyDown acts on is consumed with it. */
    public boolean onSoftKeyUp(int keyCode, KeyEvent event) {
        if (rows.isEmpty() || !isFocused()) {
            return false;
        }
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_BACK;
    }

    private boolean move(int keyCode) {
        if (selectKey == null) {
            setDefualtSelectKey(0, 0);
            return true;
        }
        int row = selectKey.row;
        int index = selectKey.index;
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            index += keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1;
            if (index < 0 || index >= rows.get(row).size()) {
                return leave(keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? FOCUS_LEFT : FOCUS_RIGHT);
            }
            select(rows.get(row).get(index));
            return true;
        }
        row += keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1;
        if (row < 0 || row >= rows.size()) {
            return leave(keyCode == KeyEvent.KEYCODE_DPAD_UP ? FOCUS_UP : FOCUS_DOWN);
        }
        // The key of the next row whose centre is nearest to the selected key's centre.
        float centre = (index + 0.5f) / rows.get(selectKey.row).size();
        List<SoftKey> keys = rows.get(row);
        select(keys.get(Math.min(keys.size() - 1, (int) (centre * keys.size()))));
        return true;
    }

    private boolean leave(int direction) {
        View next = focusSearch(direction);
        return next != null && next.requestFocus(direction);
    }

    private void select(SoftKey key) {
        final RectF from = new RectF(selectRect);
        selectKey = key;
        if (moveAnimator != null) {
            moveAnimator.cancel();
        }
        if (key == null) {
            selectRect.setEmpty();
        } else if (moveSoftKey && moveDuration > 0 && !from.isEmpty()) {
            final RectF to = keyRect(key);
            moveAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(moveDuration);
            moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (Float) animation.getAnimatedValue();
                    selectRect.set(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                            from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
                    invalidate();
                }
            });
            moveAnimator.start();
        } else {
            selectRect.set(keyRect(key));
        }
        invalidate();
    }

    private RectF keyRect(SoftKey key) {
        float width = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) rows.get(key.row).size();
        float height = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) rows.size();
        float left = getPaddingLeft() + key.index * width;
        float top = getPaddingTop() + key.row * height;
        return new RectF(left, top, left + width, top + height);
    }

    /** Left to wrap its content, the keyboard gives each key a square of KEY_SIZE dp. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!rows.isEmpty()) {
            int columns = 0;
            for (List<SoftKey> row : rows) {
                columns = Math.max(columns, row.size());
            }
            float key = KEY_SIZE * getResources().getDisplayMetrics().density;
            setMeasuredDimension(
                    resolveSize(Math.max(getMeasuredWidth(), (int) (columns * key)), widthMeasureSpec),
                    resolveSize(Math.max(getMeasuredHeight(), (int) (rows.size() * key)), heightMeasureSpec));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (selectKey != null) {
            selectRect.set(keyRect(selectKey));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (rows.isEmpty()) {
            return;
        }
        if (!selectFront) {
            drawSelection(canvas);
        }
        for (List<SoftKey> row : rows) {
            for (SoftKey key : row) {
                RectF rect = keyRect(key);
                rect.inset(2, 2);
                paint.setColor(key == selectKey ? SELECTED : Color.DKGRAY);
                canvas.drawRect(rect, paint);
                paint.setColor(Color.WHITE);
                paint.setTextSize(rect.height() / 3);
                canvas.drawText(key.getKeyLabel(), rect.centerX(), rect.centerY() + paint.getTextSize() / 3, paint);
            }
        }
        if (selectFront) {
            drawSelection(canvas);
        }
    }

    private void drawSelection(Canvas canvas) {
        if (selectRect.isEmpty()) {
            return;
        }
        paint.setColor(selectFront ? 0x40FFFFFF : SELECTED);
        canvas.drawRect(selectRect.left - selectPadding.left, selectRect.top - selectPadding.top,
                selectRect.right + selectPadding.right, selectRect.bottom + selectPadding.bottom, paint);
    }
}
