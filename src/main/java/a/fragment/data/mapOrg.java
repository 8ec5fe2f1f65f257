/*
 * Plain holder for a map point or organisation that also serves as a chat-room list row. The
 * coordinates and myDistance are doubles, and the display text is a separate field, sMyDistance.
 * Neither setter updates the other, so both must be set together to stay consistent.
 */
package a.fragment.data;

/**
 * An organisation or point on the map, also a row of the chat-room list.
 * myDistance is in metres, sMyDistance the same distance as text ("1.2公里" / "800米").
 */
public class mapOrg {
    private String id;
    private String name;
    private String address;
    private String phone;
    private String areaName;
    private String time;
    private String createDate;
    private String orgCategoryName;
    private String orgCategoryId;
    private String szOrst;
    /**
     * Latitude and longitude default to 0.0 until set, which is a real coordinate rather than an
     * absent value, so an unset entry looks like one at 0,0.
     */
    private double latitude;
    private double longitude;
    /**
     * Defaults to 0.0, the same value as a point right at the user, until a distance is set.
     */
    private double myDistance;
    private String sMyDistance;
    /**
     * The default 0 is not a valid resource id, so an entry whose icon was never set has no icon
     * to show.
     */
    private int imgV_res; // 图标资源 id
    private String imgV_url; // 图标地址：没有写入方，始终为 null，列表显示 imgV_res
    private String sort;
    private int type;
    private boolean newRecord;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getOrgCategoryName() {
        return orgCategoryName;
    }

    public void setOrgCategoryName(String orgCategoryName) {
        this.orgCategoryName = orgCategoryName;
    }

    public String getOrgCategoryId() {
        return orgCategoryId;
    }

    public void setOrgCategoryId(String orgCategoryId) {
        this.orgCategoryId = orgCategoryId;
    }

    public String getSzOrst() {
        return szOrst;
    }

    public void setSzOrst(String szOrst) {
        this.szOrst = szOrst;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getMyDistance() {
        return myDistance;
    }

    public void setMyDistance(double myDistance) {
        this.myDistance = myDistance;
    }

    /**
     * The lowercase s after get and set comes from the field name sMyDistance, so these are the
     * accessor names callers use.
     */
    public String getsMyDistance() {
        return sMyDistance;
    }

    public void setsMyDistance(String sMyDistance) {
        this.sMyDistance = sMyDistance;
    }

    public int getImgV_res() {
        return imgV_res;
    }

    public void setImgV_res(int imgV_res) {
        this.imgV_res = imgV_res;
    }

    public String getImgV_url() {
        return imgV_url;
    }

    /**
     * sort, type and newRecord have setters only, so this class never returns their values.
     */
    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNewRecord(boolean newRecord) {
        this.newRecord = newRecord;
    }
}
