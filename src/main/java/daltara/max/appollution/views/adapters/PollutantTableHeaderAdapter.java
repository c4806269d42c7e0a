package daltara.max.appollution.views.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.codecrafters.tableview.TableHeaderAdapter;

import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.models.Madad;

import java.util.List;

/**
 * Table header adapter for the non-fix header of the table.
 */
public final class PollutantTableHeaderAdapter extends TableHeaderAdapter {

    /**
     * These padding fields are only stored by the setters; getHeaderView does not read them.
     */
    private int paddingLeft = 5;
    private int paddingTop = 5;
    private int paddingRight = 5;
    private int paddingBottom = 15;
    private int textSize = 16;
    private int typeface = Typeface.BOLD;
    private int textColor = 0x99000000;
    private final List<Madad> headersList;


    /**
     * Creates a new instance of this class.
     *
     * @param context application context.
     */
    public PollutantTableHeaderAdapter(Context context, List<Madad> headersList) {
        super(context);
        this.headersList = headersList;
    }

    @Override
    public LinearLayout getHeaderView(int columnIndex, ViewGroup parentView) {
        TextView textPoll = new TextView(getContext());
        TextView textPollDesc = new TextView(getContext());
        // Both text views share one params object, so each fills the vertical layout.
        LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        textPoll.setLayoutParams(tvLayoutParams);
        textPoll.setGravity(Gravity.CENTER);
        textPollDesc.setLayoutParams(tvLayoutParams);
        textPollDesc.setGravity(Gravity.CENTER);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Columns past the end of headersList get a header with no text, but still get the styling
        // below.
        if (columnIndex < headersList.size()) {
            // Madad id 19 shows the Wind string resource instead of its own name.
            if (headersList.get(columnIndex).getMadadId() != 19) {
                textPoll.setText(headersList.get(columnIndex).getMadadName());


            } else {
                textPoll.setText(ApplicationMy.getAppContext().getText(R.string.Wind));

            }


            // Column 0 has no bracketed description, and its second line is removed from the
            // layout with GONE. For example, a description "ppb" shows as "[ppb]".
            if (columnIndex != 0) {
                textPollDesc.setText("[" + headersList.get(columnIndex).getMadadDescription() + "]");

            } else {
                textPollDesc.setVisibility(View.GONE);
            }

        }
        textPoll.setTextSize(this.textSize);
        textPoll.setTextColor(this.textColor);
        textPoll.setSingleLine(true);
        textPoll.setEllipsize(TextUtils.TruncateAt.END);
        // The description line is drawn at 90% of the name size, so 16 becomes 14.4.
        textPollDesc.setTextSize(0.9f * this.textSize);
        textPollDesc.setTextColor(this.textColor);
        textPollDesc.setSingleLine(true);
        textPollDesc.setEllipsize(TextUtils.TruncateAt.END);
        linearLayout.addView(textPoll);
        linearLayout.addView(textPollDesc);
        return linearLayout;
    }

    @Override
    public int getColumnCount() {
        return headersList.size();
    }

    @Override
    public int getColumnWeight(int columnIndex) {
        return super.getColumnWeight(columnIndex);
    }

    /**
     * Sets the padding of this view.
     *
     * @param left   Left padding.
     * @param top    Top padding.
     * @param right  Right padding.
     * @param bottom Bottom padding.
     */
    public void setPaddings(final int left, final int top, final int right, final int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    /**
     * Sets the left padding of this view.
     *
     * @param paddingLeft Left padding.
     */
    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    /**
     * Sets the top padding of this view.
     *
     * @param paddingTop Top padding.
     */
    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    /**
     * Sets the right padding of this view.
     *
     * @param paddingRight Right padding.
     */
    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    /**
     * Sets the bottom padding of this view.
     *
     * @param paddingBottom bottom padding.
     */
    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    /**
     * Sets the text size of this view.
     *
     * @param textSize Text size.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Sets the typeface of this view.
     *
     * @param typeface Typeface.
     */
    public void setTypeface(int typeface) {
        this.typeface = typeface;
    }

    /**
     * Sets the text color of this view.
     *
     * @param textColor Text color.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
