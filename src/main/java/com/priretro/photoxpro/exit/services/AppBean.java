package com.priretro.photoxpro.exit.services;

/**
 * One entry of the more-apps list. Icon and PromoBanner are file names relative to
 * Common.PreviewURL; PromoBanner is empty for apps without a banner.
 */
public class AppBean {

    private String PackageName;
    private String AppName;
    private String Icon;
    private String PromoBanner;
    private String ShortDiscription;

    public AppBean(String packageName, String appName, String icon, String promoBanner, String shortDiscription) {
        PackageName = packageName;
        AppName = appName;
        Icon = icon;
        PromoBanner = promoBanner;
        ShortDiscription = shortDiscription;
    }

    public String getPackageName() {
        return PackageName;
    }

    public String getAppName() {
        return AppName;
    }

    public String getIcon() {
        return Icon;
    }

    public String getPromoBanner() {
        return PromoBanner;
    }

    public String getShortDiscription() {
        return ShortDiscription;
    }
}
