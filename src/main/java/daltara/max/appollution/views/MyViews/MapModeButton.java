package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

/**
 * A map mode button (index, pollutants, meteorology...): its mode title with the item of that
 * mode drawn on the map under it.
 */
public class MapModeButton extends AppCompatButton {
    private final CharSequence modeTitle;
    private String mapModePollutant = "";

    public MapModeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout's title is kept once, so each new pollutant replaces the line under it
        // instead of stacking.
        modeTitle = getText();
    }

    public String getMapModePollutant() {
        return mapModePollutant;
    }

    public MapModeButton setMapModePollutant(String pollutantName) {
        mapModePollutant = pollutantName;
        SpannableStringBuilder text = new SpannableStringBuilder(modeTitle).append("\n");
        int start = text.length();
        text.append(pollutantName);
        // Only the pollutant line is shrunk, to 80%.
        text.setSpan(new RelativeSizeSpan(0.8f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
        return this;
    }
}
