// Stand-in for the ad service's request (not served here, and an ad service is not rebuilt):
// only the Builder().build() that the editor calls.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
