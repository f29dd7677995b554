package com.prirorio.allsocialplatforms.models;

import java.util.List;

// App list json structure class
public class AppsPojo {
    /**
     * Gson fills this from the JSON "apps" array by field name.
     */
    public List<App> apps;


}
