// Stand-in for the HMS Site Kit's TextSearchRequest (com.huawei.hms.site.api.model.TextSearchRequest).
package com.huawei.hms.site.api.model;

public class TextSearchRequest {
    private String query;
    private Integer pageIndex;
    private Integer pageSize;
    private Coordinate location;
    private Integer radius;

    public void setQuery(String query) { this.query = query; }
    /**
     * Unlike the real class, no getter; stub searches always give the first page.
     */
    public void setPageIndex(Integer pageIndex) { this.pageIndex = pageIndex; }
    public void setPageSize(Integer pageSize) { this.pageSize = pageSize; }
    public void setLocation(Coordinate location) { this.location = location; }
    public void setRadius(Integer radius) { this.radius = radius; }
    public String getQuery() { return query; }
    public Integer getPageSize() { return pageSize; }
    public Coordinate getLocation() { return location; }
    public Integer getRadius() { return radius; }
}
