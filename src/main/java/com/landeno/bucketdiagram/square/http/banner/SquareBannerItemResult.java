package com.landeno.bucketdiagram.square.http.banner;

/**
 * A banner of the square list; NewestFragment.SquareAdapter keeps a list of them.
 */
public class SquareBannerItemResult {
}
