/*
 * Plain holder of one consultation's fields, filled through its setters and read back through its
 * getters. Every field, counts and flags included, is kept as a String, so replyCount, isBest and
 * isInitiator carry whatever text was stored.
 */
package a.fragment.data;

/**
 * A hot consultation, or one reply to it.
 */
public class HotConsult {
    private String id;
    private String title;
    private String content;
    private String publishTime;
    private String personName;
    private String region;
    private String typeDesc;
    /**
     * Kept as text, so a reply count that was never set reads back as null rather than zero.
     */
    private String replyCount;
    /**
     * isBest and isInitiator are strings, not booleans: a getter returns exactly what the setter
     * stored, and null when nothing was set.
     */
    private String isBest;
    private String isInitiator;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getIsBest() {
        return isBest;
    }

    public void setIsBest(String isBest) {
        this.isBest = isBest;
    }

    public String getIsInitiator() {
        return isInitiator;
    }

    public void setIsInitiator(String isInitiator) {
        this.isInitiator = isInitiator;
    }
}
