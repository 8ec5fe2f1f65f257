/*
 * Holds one lawyer's profile together with the state of a consultation with them. Most fields are
 * Strings with a getter and a setter. chatState, consultationType and startConsultTime can only be
 * written here.
 */
package a.fragment.data;

import java.util.List;

/**
 * The lawyer of the current consultation (MyHttp.lawer).
 */
public class Lawer {
    private String userId;
    private String lawyerId;
    private String lawyerName;
    private String headUrl;
    private String consultationQuantity; // 咨询量
    private String highPraiseRate; // 好评率（不带 %）
    private String orgTypeDesc; // 所属机构
    private String orderNumber;
    private String consultId;
    /**
     * setBusinessList stores the caller's list reference, not a copy, so later changes to that
     * list show through getBusinessList.
     */
    private List<String> businessList; // 业务标签
    private String chatState; // 咨询状态
    /**
     * The type code stays a String, for example "2" for video, not an int.
     */
    private String consultationType; // 咨询类型 0：在线咨询 1：语音咨询 2：视频咨询
    /**
     * Milliseconds held in a double; a double holds whole numbers exactly up to 2^53, far above
     * any epoch time in milliseconds, so no precision is lost.
     */
    private double startConsultTime; // 开始咨询的时间（毫秒）

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLawyerId() {
        return lawyerId;
    }

    public void setLawyerId(String lawyerId) {
        this.lawyerId = lawyerId;
    }

    public String getLawyerName() {
        return lawyerName;
    }

    public void setLawyerName(String lawyerName) {
        this.lawyerName = lawyerName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getConsultationQuantity() {
        return consultationQuantity;
    }

    public void setConsultationQuantity(String consultationQuantity) {
        this.consultationQuantity = consultationQuantity;
    }

    public String getHighPraiseRate() {
        return highPraiseRate;
    }

    public void setHighPraiseRate(String highPraiseRate) {
        this.highPraiseRate = highPraiseRate;
    }

    public String getOrgTypeDesc() {
        return orgTypeDesc;
    }

    public void setOrgTypeDesc(String orgTypeDesc) {
        this.orgTypeDesc = orgTypeDesc;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public List<String> getBusinessList() {
        return businessList;
    }

    public void setBusinessList(List<String> businessList) {
        this.businessList = businessList;
    }

    /**
     * chatState, consultationType and startConsultTime have setters but no getters, so this class
     * never returns their values.
     */
    public void setChatState(String chatState) {
        this.chatState = chatState;
    }

    public void setConsultationType(String consultationType) {
        this.consultationType = consultationType;
    }

    public void setStartConsultTime(double startConsultTime) {
        this.startConsultTime = startConsultTime;
    }
}
