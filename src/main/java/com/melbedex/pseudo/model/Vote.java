/*
 * Pairs a user id with didUpVote, a boxed Boolean that can also be null.
 */
package com.melbedex.pseudo.model;

public class Vote {
    public String userId;
    public Boolean didUpVote;
}
