/*
 * Shows a five-page onboarding guide that explains how to earn impact and lists three levels, each
 * with an impact threshold, a reCast time and a post length. onCreate builds the pages and gives
 * each one the same colors and text sizes. It then sets a font from assets and the finish button,
 * and hands the page list to the onboarder last. Pressing finish or back closes the screen.
 */
package com.melbedex.pseudo.activity.app;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.melbedex.pseudo.R;
import com.codemybrainsout.onboarder.AhoyOnboarderActivity;
import com.codemybrainsout.onboarder.AhoyOnboarderCard;

import java.util.ArrayList;
import java.util.List;

public class ImpactLvlGuideActivity extends AhoyOnboarderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AhoyOnboarderCard ahoyOnboarderCard1 = new AhoyOnboarderCard("#gopseudo", "Earn a higher impact by posting to feeds, in Spaces, voting, viewing threads, sharing pseudo, viewing our social media and more!", R.mipmap.ic_launcher);
        AhoyOnboarderCard ahoyOnboarderCard2 = new AhoyOnboarderCard("Lvl-1", "Impact: 5000+\nreCast: 30 Seconds\nPost: 240 Characters", R.mipmap.ic_launcher);
        AhoyOnboarderCard ahoyOnboarderCard3 = new AhoyOnboarderCard("Lvl-2", "Impact: 15000+\nreCast: 45 Seconds\nPost: 320 Characters", R.mipmap.ic_launcher);
        AhoyOnboarderCard ahoyOnboarderCard4 = new AhoyOnboarderCard("Lvl-3", "Impact: 30000+\nreCast: 60 Seconds\nPost: 400 Characters", R.mipmap.ic_launcher);
        AhoyOnboarderCard ahoyOnboarderCard5 = new AhoyOnboarderCard("#gopseudo", "Now go make your impact!", R.mipmap.ic_launcher);

        // setBackgroundColor takes the color resource id, not a resolved color value.
        ahoyOnboarderCard1.setBackgroundColor(R.color.black_transparent);
        ahoyOnboarderCard2.setBackgroundColor(R.color.black_transparent);
        ahoyOnboarderCard3.setBackgroundColor(R.color.black_transparent);
        ahoyOnboarderCard4.setBackgroundColor(R.color.black_transparent);
        ahoyOnboarderCard5.setBackgroundColor(R.color.black_transparent);

        List<AhoyOnboarderCard> pages = new ArrayList<>();

        pages.add(ahoyOnboarderCard1);
        pages.add(ahoyOnboarderCard2);
        pages.add(ahoyOnboarderCard3);
        pages.add(ahoyOnboarderCard4);
        pages.add(ahoyOnboarderCard5);

        // Titles are set to 20 and descriptions to 16, which is larger than in the intro flow.
        for (AhoyOnboarderCard page : pages) {
            page.setTitleColor(R.color.white_);
            page.setDescriptionColor(R.color.grey_200);
            page.setTitleTextSize(20f);
            page.setDescriptionTextSize(16f);
        }

        // createFromAsset throws if fonts/drugs.otf is not among the app's assets, so that file
        // must ship with the app.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/drugs.otf");
        setFont(face);
        setFinishButtonTitle("#gopseudo");
        showNavigationControls(true);
        setGradientBackground();

        //set the button style you created
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setFinishButtonDrawableStyle(ContextCompat.getDrawable(this, R.drawable.rounded_button));
        }

        // Called after all the styling above, so the pages are shown with those settings.
        setOnboardPages(pages);
    }

    @Override
    public void onFinishButtonPressed() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // finish() closes the screen even if the parent's back handling does not.
        super.onBackPressed();
        finish();
    }
}
