/*
 * Drives the impact-level guide activity under Robolectric and checks three things: its pager has
 * five pages, each page shows the expected title and description, and the last button carries the
 * expected text and finishes the activity when clicked.
 */
package com.melbedex.pseudo.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.codemybrainsout.onboarder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImpactLvlGuideActivityTest {

    /**
     * Title and description of each page, in pager order; the loop walks this array by index, so
     * its length must equal the five pages the adapter reports.
     */
    private static final String[][] PAGES = {
            {"#gopseudo", "Earn a higher impact by posting to feeds, in Spaces, voting, viewing threads, sharing pseudo, viewing our social media and more!"},
            {"Lvl-1", "Impact: 5000+\nreCast: 30 Seconds\nPost: 240 Characters"},
            {"Lvl-2", "Impact: 15000+\nreCast: 45 Seconds\nPost: 320 Characters"},
            {"Lvl-3", "Impact: 30000+\nreCast: 60 Seconds\nPost: 400 Characters"},
            {"#gopseudo", "Now go make your impact!"},
    };

    @Test
    public void showsTheFivePagesAndFinishCloses() {
        ImpactLvlGuideActivity activity = Robolectric.buildActivity(ImpactLvlGuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_pager);
        assertEquals(5, pager.getAdapter().getCount());

        for (int i = 0; i < PAGES.length; i++) {
            // Jumping without a smooth scroll and then idling the main looper lets the pager lay
            // out the target page before its children are searched.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("page " + i, showsPage(pager, PAGES[i][0], PAGES[i][1]));
        }

        // The button is read only after paging to the last item, where it shows the finish text
        // asserted below.
        TextView finish = (TextView) activity.findViewById(R.id.btn_skip);
        assertEquals("#gopseudo", finish.getText().toString());
        finish.performClick();
        assertTrue(activity.isFinishing());
    }

    /** True when one page in the pager holds both texts. */
    private static boolean showsPage(ViewPager pager, String title, String description) {
        // A ViewPager also keeps neighbouring pages attached as children, so the check passes when
        // any attached page matches both texts, not only the visible one. The null checks skip
        // children that lack either view.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            TextView t = (TextView) page.findViewById(R.id.tv_title);
            TextView d = (TextView) page.findViewById(R.id.tv_description);
            if (t != null && d != null && title.contentEquals(t.getText())
                    && description.contentEquals(d.getText())) {
                return true;
            }
        }
        return false;
    }
}
