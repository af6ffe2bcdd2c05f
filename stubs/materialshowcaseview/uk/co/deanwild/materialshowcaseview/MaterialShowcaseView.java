/*
 * Stand-in for MaterialShowcaseView (not served by any registry): a dimmed overlay over the
 * activity that frames the target view, with the content text and a dismiss button.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {

    private View target;
    private final TextView content;
    private final TextView dismiss;

    public MaterialShowcaseView(Activity activity) {
        super(activity);
        setBackgroundColor(0xDD000000);
        setClickable(true);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(48, 48, 48, 48);
        content = new TextView(activity);
        content.setTextColor(Color.WHITE);
        dismiss = new TextView(activity);
        dismiss.setTextColor(Color.WHITE);
        dismiss.setPadding(0, 32, 0, 0);
        dismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        box.addView(content);
        box.addView(dismiss);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            this.activity = activity;
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismiss.setText(text);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.content.setText(text);
            return this;
        }

        public MaterialShowcaseView show() {
            ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
            root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (view.target != null) {
                int[] at = new int[2];
                view.target.getLocationInWindow(at);
                // The library cuts a clear hole, circular by default, in the dim overlay around
                // the target; this stub instead draws a white rectangular outline over the dimmed
                // target.
                View frame = new View(activity);
                GradientDrawable ring = new GradientDrawable();
                ring.setStroke(6, Color.WHITE);
                frame.setBackground(ring);
                LayoutParams lp = new LayoutParams(view.target.getWidth(), view.target.getHeight());
                lp.leftMargin = at[0];
                lp.topMargin = at[1];
                view.addView(frame, lp);
            }
            return view;
        }
    }
}
