/*
 * A horizontal row of stock figures whose child views are built on the first setData call and then
 * reused. A three-item row gets a weighted left label and two right-aligned 95 dp columns. A
 * four-item row stacks two single-line, ellipsized labels on the left instead. updateStyle
 * recolours the row for selection or alternating stripes.
 */
package com.gt.citic.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cache.CacheUtil;
import com.gt.citic.R;

import java.util.ArrayList;

public class StockRowCell extends LinearLayout {

    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;
    private TextView lastText;
    private Context context;

    public StockRowCell(Context context) {
        super(context);
        this.context = context;
        // These paddings are raw pixels, not dp.
        setPadding(3, 0, 3, 0);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * This method and the two below need the first setData call beforehand, because lastText is
     * created there.
     */
    public void setColorForLastCell(int color){
        lastText.setTextColor(color);
    }

    public void setIndicatorForLastCell(Drawable drawable){
            lastText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            lastText.setCompoundDrawablePadding(5);
    }

    public void setClickListenerForLastCell(View.OnClickListener listener){
        lastText.setOnClickListener(listener);
    }

    public void setData(ArrayList<String> data) {
        // thirdText being null marks the first call. The layout is fixed by that call's list size,
        // so one cell should keep receiving lists of the same size. Only sizes 3 and 4 get a left
        // column.
        if (thirdText == null) {
            thirdText = new TextView(context);
            thirdText.setGravity(Gravity.RIGHT);
            lastText = new TextView(context);
            lastText.setGravity(Gravity.RIGHT);
            firstText = new TextView(context);
            firstText.setGravity(Gravity.LEFT);
            // With weight 1, the left column ends up with whatever width the two fixed 95 dp
            // columns leave.
            LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftParams.weight = 1;
            firstText.setGravity(Gravity.CENTER_VERTICAL);

            if (data.size() == 3)
                addView(firstText, leftParams);
            else if (data.size() == 4) {
                secondText = new TextView(context);
                secondText.setGravity(Gravity.CENTER_VERTICAL);
                firstText.setSingleLine();
                secondText.setSingleLine();
                firstText.setEllipsize(TextUtils.TruncateAt.END);
                secondText.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The top label gets 4 dp above it and the bottom label 4 dp below it, leaving 2 +
                // 2 = 4 dp between the two lines.
                p1.setMargins(0, CacheUtil.dp2px(context, 4.0F), 0, CacheUtil.dp2px(context, 2.0F));
                firstText.setLayoutParams(p1);
                LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p2.setMargins(0, CacheUtil.dp2px(context, 2.0F), 0, CacheUtil.dp2px(context, 4.0F));
                secondText.setLayoutParams(p2);
                LinearLayout tll = new LinearLayout(context);
                tll.setOrientation(LinearLayout.VERTICAL);
                tll.addView(firstText);
                tll.addView(secondText);
                addView(tll, leftParams);
            }
            // A fixed 95 dp width keeps these columns aligned from row to row, whatever the
            // figures' lengths.
            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(CacheUtil.dp2px(context, 95.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            thirdText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            // A gap before the last column, whose figure may fill its width.
            thirdText.setPadding(0, 0, CacheUtil.dp2px(context, 5.0F), 0);
            addView(thirdText, rightParams);

            LinearLayout.LayoutParams endParams = new LinearLayout.LayoutParams(CacheUtil.dp2px(context, 95.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            lastText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            addView(lastText, endParams);
        }

        // Any list whose size is not 3 takes the four-item path and reads indices 0 to 3.
        if (data.size() == 3) {
            for (int i = 0; i < 3; i++) {
                switch (i) {
                    case 0:
                        firstText.setText(data.get(i));
                        break;
                    case 1:
                        thirdText.setText(data.get(i));
                        break;
                    case 2:
                        lastText.setText(data.get(i));
                        break;
                    default:
                        break;
                }
            }
        } else {
            for (int i = 0; i < 4; i++) {
                switch (i) {
                    case 0:
                        firstText.setText(data.get(i));
                        break;
                    case 1:
                        secondText.setText(data.get(i));
                        break;
                    case 2:
                        thirdText.setText(data.get(i));
                        break;
                    case 3:
                        lastText.setText(data.get(i));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Selected rows get white text on the line_blue drawable, a 25 dp height for the two right
     * columns and 5 px vertical padding. Unselected rows get black text and a background chosen by
     * position parity: position 0 gets stock_cell_light and position 1 gets stock_cell_white. This
     * needs setData first, since it touches the created text views.
     */
    public void updateStyle(boolean selected, int position) {
        if (selected) {
            firstText.setTextColor(Color.WHITE);
            thirdText.setTextColor(Color.WHITE);
            lastText.setTextColor(Color.WHITE);
            ViewGroup.LayoutParams p = firstText.getLayoutParams();
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            p = thirdText.getLayoutParams();
            p.height = CacheUtil.dp2px(context, 25.0F);
            p = lastText.getLayoutParams();
            p.height = CacheUtil.dp2px(context, 25.0F);
            setBackgroundResource(R.drawable.line_blue);
            setPadding(3, 5, 3, 5);
        } else {
            firstText.setTextColor(Color.BLACK);
            thirdText.setTextColor(Color.BLACK);
            lastText.setTextColor(Color.BLACK);
            if (secondText != null) {
                secondText.setTextColor(Color.BLACK);
            }
            if (position % 2 == 0) {
                setBackgroundColor(getResources().getColor(R.color.stock_cell_light));
            } else {
                setBackgroundColor(getResources().getColor(R.color.stock_cell_white));
            }
        }
    }

    /**
     * Sets the first column from a string resource id rather than a literal.
     */
    public void setTitle(int resId) {
        firstText.setText(resId);
    }
}
