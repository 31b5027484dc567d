// Stand-in for play-services-ads' AdRequest, which no reachable registry serves; ad services are not rebuilt.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
