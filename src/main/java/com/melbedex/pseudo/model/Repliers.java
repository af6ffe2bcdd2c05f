/*
 * Plain holder pairing a user id with initials and a colour string.
 */
package com.melbedex.pseudo.model;

public class Repliers {
    public String userId;
    public String initials;
    public String color;
}
