/*
 * Builds a horizontal row from an AdUiParam and wires taps and the close button to the active
 * listener.
 */
package app.core.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.core.model.AdUiParam;
import app.core.view.base.BaseAdView;

/**
 * A one-row banner: icon, title and close button, each when the AdUiParam turns it on. The item's
 * title is bound when the view is attached, which is also when it reports itself shown.
 */
public class NativeBannerAdView extends BaseAdView {
    public TextView titleView;

    public NativeBannerAdView(Context context, AdUiParam param) {
        super(context);
        // Converts dp to pixels: at density 2.0, the 8 dp padding is 16 px and the 40 dp icon is
        // 80 px.
        float density = context.getResources().getDisplayMetrics().density;
        // Passed unscaled: -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and any other value is
        // taken as pixels.
        setLayoutParams(new LayoutParams(param.width, param.height));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * density);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(param.backgroundColor);
        background.setCornerRadius(param.cornerRadius * density);
        setBackground(background);
        // A tap anywhere on the row reaches the ad's onClicked through the active listener; with
        // no listener set, the tap does nothing.
        setOnClickListener(v -> {
            if (activeListener != null) {
                activeListener.onClicked();
            }
        });
        if (param.showIcon) {
            // No image is served: the icon is a solid square.
            View icon = new View(context);
            icon.setBackgroundColor(Color.rgb(33, 150, 243));
            addView(icon, new LayoutParams((int) (40 * density), (int) (40 * density)));
        }
        if (param.showTitle) {
            titleView = new TextView(context);
            titleView.setTextColor(Color.rgb(33, 33, 33));
            titleView.setPadding(padding, 0, padding, 0);
            // Zero width with weight 1 lets the title take all the space the icon and button
            // leave.
            addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (param.showClose) {
            Button close = new Button(context);
            close.setText("关闭");
            close.setOnClickListener(v -> {
                // The view is hidden before the close is reported but stays in its parent.
                setVisibility(GONE);
                if (activeListener != null) {
                    activeListener.onClosed();
                }
            });
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With no ad item, the title stays empty.
        if (titleView != null && adItem != null) {
            titleView.setText(adItem.getTitle());
        }
        // Runs on every attach, so removing and adding the view again reports, and counts, another
        // show.
        if (activeListener != null) {
            activeListener.onShown();
        }
    }
}
