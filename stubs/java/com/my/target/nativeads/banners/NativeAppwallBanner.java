// Stand-in for the myTarget ads SDK's app-wall banner (an ad service, not rebuilt here): the app's
// code lists banners of this type, and this stand-in's ad loads never give any.
package com.my.target.nativeads.banners;

public class NativeAppwallBanner {
    private final String title;
    private final String description;

    public NativeAppwallBanner(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
