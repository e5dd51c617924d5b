// Stand-in for the recyclerview-flexibledivider library's HorizontalDividerItemDecoration, which
// no registry here serves: a line of one colour and size below every row but the last, inset by
// left and right margins.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Only a flat colour fill is drawn, and the last row never gets a divider. The library's builder
 * also takes drawables, a custom Paint, and a showLastDivider option to draw under the last row;
 * this stub has none of these.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final int leftMargin;
    private final int rightMargin;

    HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        size = builder.size;
        leftMargin = builder.leftMargin;
        rightMargin = builder.rightMargin;
    }

    private static boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        return position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private final Resources resources;
        private int color = 0xFFDDDDDD;
        private int size = 1;
        private int leftMargin;
        private int rightMargin;

        public Builder(Context context) {
            resources = context.getResources();
        }

        /** The line colour as an ARGB int (not a resource id). */
        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /** The line thickness, from a dimension resource. */
        public Builder sizeResId(int dimenRes) {
            size = resources.getDimensionPixelSize(dimenRes);
            return this;
        }

        /** The insets from the list's left and right edges, from dimension resources. */
        public Builder marginResId(int leftDimenRes, int rightDimenRes) {
            leftMargin = resources.getDimensionPixelSize(leftDimenRes);
            rightMargin = resources.getDimensionPixelSize(rightDimenRes);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
