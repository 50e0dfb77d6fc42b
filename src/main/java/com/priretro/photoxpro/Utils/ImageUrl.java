/*
 * Holds the base addresses of the remote content server as public static strings that callers join
 * with further path parts; StickerDownloadService, for one, appends an encoded category, "/" and a
 * file name to StickerUrl.
 */
package com.priretro.photoxpro.Utils;

public class ImageUrl {

    public static String qid = "0";
    public static String StickerUrl = "http://content-host.example/photoeditormaterials/Stickers/";
    /**
     * Ends in "?" so that query parameters can be appended directly.
     */
    public static String Url = "http://content-host.example/photoeditormaterials/appServices/getxproDataTesting.php?";
    public static String CollageThemes = "http://content-host.example/photoeditormaterials/CollageThemes/";

    public static String PromoPath = "http://content-host.example/photoeditormaterials/photoxprocategory/";
    /**
     * SmallPreview has the same value as PromoPath, and PipUrl below has the same value as
     * Favicon; none of these fields is final, so any of them can be reassigned at runtime.
     */
    public static String SmallPreview = "http://content-host.example/photoeditormaterials/photoxprocategory/";
    public static String Favicon = "http://content-host.example/photoeditormaterials/frames/";
    public static String Slider = "http://content-host.example/photoeditormaterials/photoxproslider/";
    public static String PipUrl = "http://content-host.example/photoeditormaterials/frames/";
    public static String Background = "http://content-host.example/photoeditormaterials/Backgrounds/Backgrounds/";
    public static String PhotoFrames = "http://content-host.example/photoeditormaterials/appServices/PhotoFrames700/";
    public static String MagicFrames = "http://content-host.example/photoeditormaterials/appServices/MagicEffects/";

}
