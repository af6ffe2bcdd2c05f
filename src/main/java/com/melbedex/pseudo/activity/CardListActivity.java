package com.melbedex.pseudo.activity;

import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.cards.messages.MessageCard;
import com.melbedex.pseudo.model.Vote;
import com.melbedex.pseudo.utils.SearchWatcher;
import com.melbedex.pseudo.utils.Utils;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

/**
 * A screen that lists cards under an optional search box, with Up in its action bar.
 */
public abstract class CardListActivity extends BaseActivity {

    protected final List<Card> cards = new ArrayList<>();
    protected CardArrayAdapter adapter;
    protected ListView list;

    /**
     * Shows the list titled title. With a hint, the search box runs search once typing pauses
     * and the text has minLength characters; without one, the box is hidden.
     */
    protected void setUpList(String title, String hint, int minLength, SearchWatcher.Search search) {
        setContentView(R.layout.activity_pic_loc);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        adapter = new CardArrayAdapter(this, cards);
        list = (ListView) findViewById(R.id.card_list);
        list.setAdapter(adapter);
        EditText editText = (EditText) findViewById(R.id.search_edit);
        if (hint == null) {
            editText.setVisibility(View.GONE);
        } else {
            editText.setHint(hint);
            editText.addTextChangedListener(new SearchWatcher(minLength, search));
        }
    }

    /** The newest visible posts (not replies), without those this user blocked or reported. */
    protected static ParseQuery<ParseObject> newestPosts(int limit) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("geochats");
        query.whereEqualTo("visible", true);
        query.whereEqualTo("parentId", "-");
        query.whereNotContainedIn("userId", Prefs.getStringSet("blockedUsers", new HashSet<String>()));
        query.whereNotContainedIn("messageId", Prefs.getStringSet("blockedPost", new HashSet<String>()));
        query.orderByDescending("createdAt");
        query.setLimit(limit);
        return query;
    }

    /** A post's card as the feeds show it: its distance from here and this user's vote. */
    protected Card postCard(ParseObject post, ParseGeoPoint here) {
        Vote vote = Utils.myVote(post);
        return new MessageCard(this, Prefs.getString("id", null), post,
                post.getParseGeoPoint("location").distanceInMilesTo(here), true, true,
                this, true, vote == null, vote != null && Boolean.TRUE.equals(vote.didUpVote));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
