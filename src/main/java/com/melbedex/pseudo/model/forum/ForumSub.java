/*
 * A Realm model keyed by topicId. ForumSubManager creates it with the key and then fills the other
 * fields inside a write transaction. Each public accessor calls the matching realmGet$ or
 * realmSet$ method instead of touching the field. Those methods read and write the plain field
 * here, so an unmanaged instance behaves like an ordinary bean.
 */
package com.melbedex.pseudo.model.forum;

import io.realm.ForumSubRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A topic the user subscribed to, stored in Realm (through ForumSubRealmProxy) and listed in
 * Subs. The accessors go through realmGet$/realmSet$, so a managed proxy reads and writes its row.
 */
public class ForumSub extends RealmObject implements ForumSubRealmProxyInterface {
    private String topicName;
    /**
     * Must be unique among ForumSub rows. Realm throws when createObject is given a key that
     * already exists.
     */
    @PrimaryKey
    private String topicId;
    private String topicDesc;
    private String topicImgUrl;
    private String topicType;
    private String parseId;

    /**
     * Realm needs a public no-argument constructor to build instances.
     */
    public ForumSub() {
    }

    public String getTopicName() {
        return realmGet$topicName();
    }

    public void setTopicName(String topicName) {
        realmSet$topicName(topicName);
    }

    /**
     * There is no public setter for the key. It is given only when the object is created.
     */
    public String getTopicId() {
        return realmGet$topicId();
    }

    public String getTopicDesc() {
        return realmGet$topicDesc();
    }

    public void setTopicDesc(String topicDesc) {
        realmSet$topicDesc(topicDesc);
    }

    public String getTopicImgUrl() {
        return realmGet$topicImgUrl();
    }

    public void setTopicImgUrl(String topicImgUrl) {
        realmSet$topicImgUrl(topicImgUrl);
    }

    /**
     * topicType has a setter but no public getter. It can be read only through realmGet$topicType.
     */
    public void setTopicType(String topicType) {
        realmSet$topicType(topicType);
    }

    public String getParseId() {
        return realmGet$parseId();
    }

    public void setParseId(String parseId) {
        realmSet$parseId(parseId);
    }

    /**
     * The realmGet$ and realmSet$ pairs are the only code that touches the fields. The public
     * accessors above all go through them.
     */
    @Override
    public String realmGet$topicName() {
        return topicName;
    }

    @Override
    public void realmSet$topicName(String value) {
        topicName = value;
    }

    @Override
    public String realmGet$topicId() {
        return topicId;
    }

    @Override
    public void realmSet$topicId(String value) {
        topicId = value;
    }

    @Override
    public String realmGet$topicDesc() {
        return topicDesc;
    }

    @Override
    public void realmSet$topicDesc(String value) {
        topicDesc = value;
    }

    @Override
    public String realmGet$topicImgUrl() {
        return topicImgUrl;
    }

    @Override
    public void realmSet$topicImgUrl(String value) {
        topicImgUrl = value;
    }

    @Override
    public String realmGet$topicType() {
        return topicType;
    }

    @Override
    public void realmSet$topicType(String value) {
        topicType = value;
    }

    @Override
    public String realmGet$parseId() {
        return parseId;
    }

    @Override
    public void realmSet$parseId(String value) {
        parseId = value;
    }
}
