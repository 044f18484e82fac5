/*
 * Builds a help screen entirely in code, with no layout resource: onCreate stacks one TextView per
 * STEPS entry in a vertical LinearLayout and ends it with a button. The activity is the button's
 * own click listener.
 */
package droid.geometrycam.geometrycamera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * How the editor's tools are used, one line each, on one screen that closes with its button.
 */
public class GeometryTutorialActivity extends Activity implements View.OnClickListener
{
    /**
     * Array order is display order, and each string becomes its own TextView, so adding an entry
     * adds a paragraph with no other change.
     */
    static final String[] STEPS = {
            "Shapes: pick a category and a shape. Drag it with one finger, pinch to resize, turn it with two fingers; Size and the rotate buttons do the same.",
            "Stroke: width, opacity and colour of the outline.",
            "Blur: Gaussian, Zoom, Radial, Linear or Median, with amount and strength. The blur-mode button at the top puts the blur inside or outside the shape.",
            "Effects: tap a thumbnail to apply a colour effect to the picture.",
            "Colour overlay and Glow: amount and colour.",
            "Top bar: revert undoes all changes, apply bakes the shape into the picture, save stores it in the gallery and opens the share screen."};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes raw pixels, not dp, so this margin looks smaller on denser screens.
        layout.setPadding(32, 32, 32, 32);
        for (String step : STEPS)
        {
            TextView text = new TextView(this);
            text.setText(step);
            // Bottom padding only, which spaces the entries apart without indenting them.
            text.setPadding(0, 0, 0, 24);
            layout.addView(text);
        }
        Button close = new Button(this);
        close.setText(R.string.okDialog);
        // The activity is the only listener, so onClick needs no check of which view was tapped.
        close.setOnClickListener(this);
        layout.addView(close);
        setContentView(layout);
    }

    @Override
    public void onClick(View v)
    {
        // Ends this activity, returning to the one below it on the back stack.
        finish();
    }
}
