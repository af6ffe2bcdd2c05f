/*
 * Runs the first-launch introduction as five onboarding pages built mostly from string resources,
 * styled like the impact guide but with smaller text. Pressing finish or back stores shown_intro
 * as true and then relaunches the app through Utils.relaunchApp, so the flag is written before the
 * app starts over.
 */
package com.melbedex.pseudo.activity.app;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.utils.Utils;
import com.codemybrainsout.onboarder.AhoyOnboarderActivity;
import com.codemybrainsout.onboarder.AhoyOnboarderCard;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

public class IntroFlowActivity extends AhoyOnboarderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles and descriptions come from string resources, except the fixed "#gopseudo" titles
        // on the first and last pages.
        AhoyOnboarderCard ahoyOnboarderCard1 = new AhoyOnboarderCard("#gopseudo", getString(R.string.intro_one), R.mipmap.ic_launcher);
        AhoyOnboarderCard ahoyOnboarderCard2 = new AhoyOnboarderCard(getString(R.string.name_feeds), getString(R.string.intro_two), R.mipmap.ic_blog);
        AhoyOnboarderCard ahoyOnboarderCard3 = new AhoyOnboarderCard(getString(R.string.name_anon), getString(R.string.intro_two_two), R.mipmap.ic_evil_logo);
        AhoyOnboarderCard ahoyOnboarderCard4 = new AhoyOnboarderCard(getString(R.string.tab_spaces), getString(R.string.intro_three), R.mipmap.ic_evil_logo_talk);
        AhoyOnboarderCard ahoyOnboarderCard5 = new AhoyOnboarderCard("#gopseudo", getString(R.string.intro_four), R.mipmap.ic_launcher);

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

        for (AhoyOnboarderCard page : pages) {
            page.setTitleColor(R.color.white_);
            page.setDescriptionColor(R.color.grey_200);
            // Text is smaller than in the impact guide, at 16 for titles and 14 for descriptions.
            page.setTitleTextSize(16f);
            page.setDescriptionTextSize(14f);
        }

        // Throws if fonts/drugs.otf is missing from the app's assets.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/drugs.otf");
        setFont(face);
        setFinishButtonTitle("#gopseudo");
        showNavigationControls(true);
        setGradientBackground();

        //set the button style you created
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setFinishButtonDrawableStyle(ContextCompat.getDrawable(this, R.drawable.rounded_button));
        }

        setOnboardPages(pages);
    }

    @Override
    public void onFinishButtonPressed() {

        // Written before the relaunch, so the flag is already stored when the app starts over.
        Prefs.putBoolean("shown_intro", true);
        Utils.relaunchApp(IntroFlowActivity.this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back ends the intro the same way as finish: the superclass handles the key first, then
        // the flag is stored and the app is relaunched.
        Prefs.putBoolean("shown_intro", true);
        Utils.relaunchApp(IntroFlowActivity.this);
    }
}
