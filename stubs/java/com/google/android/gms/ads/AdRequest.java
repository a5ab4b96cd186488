// Stand-in for AdMob's ad request, which is not served here: it carries nothing, as there is no ad
// service to send it to.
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
