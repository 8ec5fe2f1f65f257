package a.fragment.data;

/**
 * Generic list entry (news, lawyer, banner, keyword, city, category ...).
 * url is an image address, linkUrl the click target; id sometimes holds a type, and from holds
 * either a source or a read count, depending on the list.
 */
public class Item {
    private String id;
    private String title;
    private String url;
    private String linkUrl;
    private String time;
    private String from;
    private String categoryId;
    private String goodBack; // 好评率
    private String zx_nums; // 在线咨询人数
    private String orgId;
    private String orgName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getGoodBack() {
        return goodBack;
    }

    public void setGoodBack(String goodBack) {
        this.goodBack = goodBack;
    }

    public String getZx_nums() {
        return zx_nums;
    }

    public void setZx_nums(String zx_nums) {
        this.zx_nums = zx_nums;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
