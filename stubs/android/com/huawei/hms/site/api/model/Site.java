// Stand-in for the HMS Site Kit's Site (com.huawei.hms.site.api.model.Site): one place of a search result.
package com.huawei.hms.site.api.model;

public class Site {
    private final String name;
    private final String formatAddress;
    private final Coordinate location;

    public Site(String name, String formatAddress, Coordinate location) {
        this.name = name;
        this.formatAddress = formatAddress;
        this.location = location;
    }

    public String getName() { return name; }
    public String getFormatAddress() { return formatAddress; }
    public Coordinate getLocation() { return location; }
}
