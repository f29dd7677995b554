/*
 * One listed app: descriptive fields parsed from JSON, plus last use, open count, install state
 * and a logo bitmap set at run time.
 */
package com.prirorio.allsocialplatforms.models;

import android.graphics.Bitmap;

public class App {

    public String name;
    public String lastSeen;
    public String logoLink;
    public int count;
    public Bitmap logoBitmap;
    public boolean isInstalled = false;

    public String appLink;
    public String link;
    public String packageName;
}
