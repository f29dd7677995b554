/*
 * One tab as parsed from a raw JSON file: its title, description and apps.
 */
package com.prirorio.allsocialplatforms.models;

import java.util.List;

// tab class
public class TabContainer {
    public String description;
    public String tabTitle;

    public List<App> apps;
}
