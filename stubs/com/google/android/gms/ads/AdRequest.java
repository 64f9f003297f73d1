/*
 * Stand-in for Google Mobile Ads' AdRequest, which is not served here: a request that AdView's
 * stand-in takes and asks no service with.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
