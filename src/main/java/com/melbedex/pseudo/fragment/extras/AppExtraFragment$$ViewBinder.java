/*
 * Connects each view field of AppExtraFragment to its view in an inflated layout, and later clears
 * those fields again. ButterKnife finds this binder for the fragment, so ButterKnife.bind(this,
 * view) in the fragment's onCreateView runs bind and ButterKnife.unbind in its onDestroy runs
 * unbind. bind looks up each id through the Finder, casts the view to the field's declared type
 * and assigns it straight onto the target. unbind sets the same fields back to null so the
 * fragment no longer holds references to views it has discarded.
 */
package com.melbedex.pseudo.fragment.extras;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melbedex.pseudo.R;

/**
 * T may be AppExtraFragment or any subclass of it. Because bind writes the fields directly, every
 * bound field must stay non-private and in this package.
 */
public class AppExtraFragment$$ViewBinder<T extends AppExtraFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the root view from onCreateView. The single local view is reused for each lookup,
     * and each quoted description names the field so that a failure message points at the right
     * member.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from the inflated layout, so removing any
        // of these ids from the layout stops the whole fragment from binding, not just one row.
        view = finder.findRequiredView(source, R.id.extra_explore, "field 'extraExplore'");
        // castView casts to the type of the field on the left. If the layout declares something
        // other than a LinearLayout under this id, binding fails here with the field named in the
        // message.
        target.extraExplore = finder.castView(view, R.id.extra_explore, "field 'extraExplore'");
        view = finder.findRequiredView(source, R.id.extra_radio, "field 'extraRadio'");
        target.extraRadio = finder.castView(view, R.id.extra_radio, "field 'extraRadio'");
        view = finder.findRequiredView(source, R.id.extra_blog, "field 'extraBlog'");
        target.extraBlog = finder.castView(view, R.id.extra_blog, "field 'extraBlog'");
        view = finder.findRequiredView(source, R.id.extra_map_live, "field 'extraMapLive'");
        target.extraMapLive = finder.castView(view, R.id.extra_map_live, "field 'extraMapLive'");
        view = finder.findRequiredView(source, R.id.extra_map_heat, "field 'extraMapHeat'");
        target.extraMapHeat = finder.castView(view, R.id.extra_map_heat, "field 'extraMapHeat'");
        view = finder.findRequiredView(source, R.id.extra_about, "field 'extraAbout'");
        target.extraAbout = finder.castView(view, R.id.extra_about, "field 'extraAbout'");
        view = finder.findRequiredView(source, R.id.extra_guide, "field 'extraGuide'");
        target.extraGuide = finder.castView(view, R.id.extra_guide, "field 'extraGuide'");
        view = finder.findRequiredView(source, R.id.extra_settings, "field 'extraSettings'");
        target.extraSettings = finder.castView(view, R.id.extra_settings, "field 'extraSettings'");
        view = finder.findRequiredView(source, R.id.extra_rate, "field 'extraRate'");
        target.extraRate = finder.castView(view, R.id.extra_rate, "field 'extraRate'");
        view = finder.findRequiredView(source, R.id.extra_twitter, "field 'extraTwitter'");
        target.extraTwitter = finder.castView(view, R.id.extra_twitter, "field 'extraTwitter'");
        view = finder.findRequiredView(source, R.id.extra_facebook, "field 'extraFacebook'");
        target.extraFacebook = finder.castView(view, R.id.extra_facebook, "field 'extraFacebook'");
        view = finder.findRequiredView(source, R.id.extra_soundcloud, "field 'extraSoundcloud'");
        target.extraSoundcloud = finder.castView(view, R.id.extra_soundcloud, "field 'extraSoundcloud'");
        view = finder.findRequiredView(source, R.id.extra_insta, "field 'extraInsta'");
        target.extraInsta = finder.castView(view, R.id.extra_insta, "field 'extraInsta'");
        view = finder.findRequiredView(source, R.id.extra_youtube, "field 'extraYoutube'");
        target.extraYoutube = finder.castView(view, R.id.extra_youtube, "field 'extraYoutube'");
        view = finder.findRequiredView(source, R.id.extra_snapchat, "field 'extraSnapchat'");
        target.extraSnapchat = finder.castView(view, R.id.extra_snapchat, "field 'extraSnapchat'");
        view = finder.findRequiredView(source, R.id.extra_tumblr, "field 'extraTumblr'");
        target.extraTumblr = finder.castView(view, R.id.extra_tumblr, "field 'extraTumblr'");
        view = finder.findRequiredView(source, R.id.extra_twitch, "field 'extraTwitch'");
        target.extraTwitch = finder.castView(view, R.id.extra_twitch, "field 'extraTwitch'");
        view = finder.findRequiredView(source, R.id.extra_beta, "field 'extraBeta'");
        target.extraBeta = finder.castView(view, R.id.extra_beta, "field 'extraBeta'");
        // The id and the field name differ here. The description string follows the field name,
        // extraTop100, so an error names the field and not the id.
        view = finder.findRequiredView(source, R.id.extra_top_post, "field 'extraTop100'");
        target.extraTop100 = finder.castView(view, R.id.extra_top_post, "field 'extraTop100'");
        view = finder.findRequiredView(source, R.id.extra_join_mail, "field 'extraJoinMail'");
        target.extraJoinMail = finder.castView(view, R.id.extra_join_mail, "field 'extraJoinMail'");
        view = finder.findRequiredView(source, R.id.extra_share, "field 'extraShare'");
        target.extraShare = finder.castView(view, R.id.extra_share, "field 'extraShare'");
        view = finder.findRequiredView(source, R.id.extra_reddit, "field 'extraReddit'");
        target.extraReddit = finder.castView(view, R.id.extra_reddit, "field 'extraReddit'");
        view = finder.findRequiredView(source, R.id.extra_space_app, "field 'extraSpaceApp'");
        target.extraSpaceApp = finder.castView(view, R.id.extra_space_app, "field 'extraSpaceApp'");
        view = finder.findRequiredView(source, R.id.extra_recast_ex, "field 'extraRecastEx'");
        target.extraRecastEx = finder.castView(view, R.id.extra_recast_ex, "field 'extraRecastEx'");
        // The description string again follows the field name as spelled, imactGuide, rather than
        // the id extra_impact_guide.
        view = finder.findRequiredView(source, R.id.extra_impact_guide, "field 'imactGuide'");
        target.imactGuide = finder.castView(view, R.id.extra_impact_guide, "field 'imactGuide'");
        // From here on the fields are not rows: curScore is cast to TextView, scoreImg to
        // ImageView and the three level fields to CheckBox, so the layout must use those types
        // under these ids.
        view = finder.findRequiredView(source, R.id.cur_score, "field 'curScore'");
        target.curScore = finder.castView(view, R.id.cur_score, "field 'curScore'");
        view = finder.findRequiredView(source, R.id.score_img, "field 'scoreImg'");
        target.scoreImg = finder.castView(view, R.id.score_img, "field 'scoreImg'");
        view = finder.findRequiredView(source, R.id.check_lvl_one, "field 'checkLvlOne'");
        target.checkLvlOne = finder.castView(view, R.id.check_lvl_one, "field 'checkLvlOne'");
        view = finder.findRequiredView(source, R.id.check_lvl_two, "field 'checkLvlTwo'");
        target.checkLvlTwo = finder.castView(view, R.id.check_lvl_two, "field 'checkLvlTwo'");
        view = finder.findRequiredView(source, R.id.check_lvl_three, "field 'checkLvlThree'");
        target.checkLvlThree = finder.castView(view, R.id.check_lvl_three, "field 'checkLvlThree'");
    }

    /**
     * Nulls all 30 fields that bind assigns. Keep this list matched to bind, because a field bound
     * there but left out here keeps its view reachable after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.extraExplore = null;
        target.extraRadio = null;
        target.extraBlog = null;
        target.extraMapLive = null;
        target.extraMapHeat = null;
        target.extraAbout = null;
        target.extraGuide = null;
        target.extraSettings = null;
        target.extraRate = null;
        target.extraTwitter = null;
        target.extraFacebook = null;
        target.extraSoundcloud = null;
        target.extraInsta = null;
        target.extraYoutube = null;
        target.extraSnapchat = null;
        target.extraTumblr = null;
        target.extraTwitch = null;
        target.extraBeta = null;
        target.extraTop100 = null;
        target.extraJoinMail = null;
        target.extraShare = null;
        target.extraReddit = null;
        target.extraSpaceApp = null;
        target.extraRecastEx = null;
        target.imactGuide = null;
        target.curScore = null;
        target.scoreImg = null;
        target.checkLvlOne = null;
        target.checkLvlTwo = null;
        target.checkLvlThree = null;
    }
}
