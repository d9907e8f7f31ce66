// Stand-in for ShareSDK (cn.sharesdk), not served by any registry here: gives a platform by name.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
