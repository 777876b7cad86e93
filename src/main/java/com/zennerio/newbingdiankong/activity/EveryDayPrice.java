/*
 * Declares an empty class with no fields or methods.
 */
package com.zennerio.newbingdiankong.activity;

public class EveryDayPrice {
}
