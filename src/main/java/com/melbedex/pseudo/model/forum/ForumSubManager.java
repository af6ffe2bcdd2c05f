/*
 * Keeps the user's topic subscriptions in Realm. addForumSub fetches the topic row from Parse in
 * the background, then, in an async Realm transaction, creates a ForumSub keyed by the row's
 * topicId if none exists. getForumSubs returns every stored ForumSub.
 */
package com.melbedex.pseudo.model.forum;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * The user's topic subscriptions, kept in Realm.
 */
public class ForumSubManager {

    /** Subscribes to the topics row parseId; a topic already subscribed to is left as it is. */
    public static void addForumSub(String parseId) {
        // If the fetch fails, nothing is written and the caller is not told.
        ParseQuery.getQuery("topics").getInBackground(parseId, new GetCallback<ParseObject>() {
            @Override
            public void done(final ParseObject topic, ParseException e) {
                if (e != null) {
                    return;
                }
                // Opened here for the async transaction and closed in onSuccess once it has been
                // committed.
                final Realm realm = Realm.getDefaultInstance();
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // The key comes from the row's topicId field, not from parseId. A row
                        // "abc" with topicId "t1" is stored under key "t1" with parseId "abc".
                        String topicId = topic.getString("topicId");
                        // The check runs inside the write transaction, which prevents another
                        // write from adding the key in between. Without it, a second subscription
                        // would make createObject throw on the duplicate key.
                        if (realm.where(ForumSub.class).equalTo("topicId", topicId).findAll().isEmpty()) {
                            ForumSub sub = realm.createObject(ForumSub.class, topicId);
                            sub.setTopicName(topic.getString("topicName"));
                            sub.setTopicDesc(topic.getString("topicDesc"));
                            sub.setTopicImgUrl(topic.getString("topicImgUrl"));
                            sub.setTopicType(topic.getString("topicType"));
                            sub.setParseId(topic.getObjectId());
                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        realm.close();
                    }
                });
            }
        });
    }

    public static RealmResults<ForumSub> getForumSubs() {
        // RealmResults are live, so subscriptions added later appear in the same results on a
        // looper thread.
        return Realm.getDefaultInstance().where(ForumSub.class).findAll();
    }
}
