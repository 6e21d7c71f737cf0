package in.privoto.sharekar.Apps;

import android.graphics.drawable.Drawable;

/**
 * Holds one installed app's label, package name, icon, formatted size and APK path. AppsActivity
 * fills it through the five-argument constructor and AppAdapter reads it. The fields are public,
 * so callers read some of them directly as well as through the getters.
 */
public class AppsModel {
    public String appname;
    public String apppkg;
    public Drawable appicon;
    public String appsize;
    public String apppath;

    public String getAppname() {
        return appname;
    }

    public AppsModel() {
    }

    /**
     * Any argument may be null, because AppsActivity passes the raw results of lookups that return
     * null on failure.
     */
    public AppsModel(String appname, String apppkg, Drawable appicon,String appsize,String apppath) {
        this.appname = appname;
        this.apppkg = apppkg;
        this.appicon = appicon;
        this.appsize=appsize;
        this.apppath=apppath;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getApppkg() {
        return apppkg;
    }

    public void setApppkg(String apppkg) {
        this.apppkg = apppkg;
    }

    public Drawable getAppicon() {
        return appicon;
    }

    public void setAppicon(Drawable appicon) {
        this.appicon = appicon;
    }

    public String getApppath() {
        return apppath;
    }

    public void setApppath(String apppath) {
        this.apppath = apppath;
    }

    public String getAppsize() {
        return appsize;
    }

    public void setAppsize(String appsize) {
        this.appsize = appsize;
    }
}
