package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

/**
 * Stand-in for the alphabet fast-scroll RecyclerView, which no registry here serves: a RecyclerView
 * that draws a small index bar on its right edge from the adapter's SectionIndexer sections, and
 * scrolls to a section's first row when the bar is touched.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {
    private final float density;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float barWidth;
    private float barMargin;
    private float cornerRadius;
    private boolean barVisible = true;
    private int barColor = Color.BLACK;
    private float barAlpha = 0.6f;

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        barWidth = 20 * density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void setIndexTextSize(int sizeSp) {
        textPaint.setTextSize(sizeSp * density);
    }

    public void setIndexBarColor(String color) {
        barColor = Color.parseColor(color);
    }

    public void setIndexBarCornerRadius(int radiusDp) {
        cornerRadius = radiusDp * density;
    }

    public void setIndexBarTransparentValue(float alpha) {
        barAlpha = alpha;
    }

    public void setIndexbarMargin(float marginDp) {
        barMargin = marginDp * density;
    }

    public void setIndexbarWidth(float widthDp) {
        barWidth = widthDp * density;
    }

    /**
     * Empty in this stub, so the padding is ignored and no letter preview is drawn at all, unlike
     * the library, which shows a padded preview of the touched section letter.
     */
    public void setPreviewPadding(int paddingDp) {
    }

    public void setIndexBarTextColor(String color) {
        textPaint.setColor(Color.parseColor(color));
    }

    public void setIndexBarVisibility(boolean visible) {
        barVisible = visible;
        invalidate();
    }

    /**
     * Ignored in this stub, unlike the library, which draws the current section's letter on the
     * index bar in this highlight colour.
     */
    public void setIndexbarHighLateTextColor(String color) {
    }

    /**
     * Ignored in this stub; no section letter is ever highlighted, unlike the library, where this
     * switches that highlight on or off.
     */
    public void setIndexBarHighLateTextVisibility(boolean visible) {
    }

    private Object[] sections() {
        if (!barVisible || !(getAdapter() instanceof SectionIndexer)) {
            return new Object[0];
        }
        return ((SectionIndexer) getAdapter()).getSections();
    }

    private RectF barBounds() {
        return new RectF(getWidth() - barMargin - barWidth, barMargin, getWidth() - barMargin,
                getHeight() - barMargin);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = sections();
        if (sections.length == 0) {
            return;
        }
        RectF bar = barBounds();
        barPaint.setColor(barColor);
        barPaint.setAlpha((int) (255 * barAlpha));
        canvas.drawRoundRect(bar, cornerRadius, cornerRadius, barPaint);
        float step = bar.height() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), bar.centerX(),
                    bar.top + step * i + (step + textPaint.getTextSize()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Object[] sections = sections();
        RectF bar = barBounds();
        if (sections.length > 0 && event.getX() >= bar.left) {
            int section = (int) ((event.getY() - bar.top) / (bar.height() / sections.length));
            section = Math.max(0, Math.min(sections.length - 1, section));
            int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
            if (getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
