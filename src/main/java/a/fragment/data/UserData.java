/*
 * Holds one user's profile as plain mutable fields, each with a getter and setter: account and
 * login identifiers, contact details, certification and type, an IM account and password, and
 * practice details. No field is validated or given a default, so each String and the Boolean read
 * null until set.
 */
package a.fragment.data;

public class UserData {

    private String headUrl;//头像url
    private String accountId;//用户id
    private String loginName;//用户登录名
    private String name;//姓名
    private String layId;//律师id
    private String mobile;//手机号
    /**
     * Kept as a String, not a boolean, so callers compare its text rather than test it directly.
     */
    private String userIsCertification;//是否审核通过
    /**
     * A primitive int, so it reads 0 before being set, unlike the other fields, which read null.
     */
    private int userType;//用户类型
    private String politicalDesc;//政治面貌
    private String imAccount;//环信账号
    private String imPwd;//环信密码
    private String userTypeDesc;//用户类型描述
    private String layCid;//执业证号
    private String layOrgId;//执业机构id
    private String layOrgName;//执业机构名
    /**
     * Boxed Boolean: it can be null, so unboxing the result of getShowLay_gzt() into a boolean
     * while it is unset throws NullPointerException.
     */
    private Boolean showLay_gzt;

    public String getImAccount() {
        return imAccount;
    }

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount;
    }

    public String getImPwd() {
        return imPwd;
    }

    public void setImPwd(String imPwd) {
        this.imPwd = imPwd;
    }

    public String getLayId() {
        return layId;
    }

    public void setLayId(String layId) {
        this.layId = layId;
    }

    public String getLayCid() {
        return layCid;
    }

    public void setLayCid(String layCid) {
        this.layCid = layCid;
    }

    public String getLayOrgId() {
        return layOrgId;
    }

    public void setLayOrgId(String layOrgId) {
        this.layOrgId = layOrgId;
    }

    public String getLayOrgName() {
        return layOrgName;
    }

    public void setLayOrgName(String layOrgName) {
        this.layOrgName = layOrgName;
    }

    /**
     * These getters and setters pass values through unchanged, with no checks.
     */
    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserIsCertification() {
        return userIsCertification;
    }

    public void setUserIsCertification(String userIsCertification) {
        this.userIsCertification = userIsCertification;
    }

    public String getPoliticalDesc() {
        return politicalDesc;
    }

    public void setPoliticalDesc(String politicalDesc) {
        this.politicalDesc = politicalDesc;
    }

    public String getUserTypeDesc() {
        return userTypeDesc;
    }

    public void setUserTypeDesc(String userTypeDesc) {
        this.userTypeDesc = userTypeDesc;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Returns the boxed value as stored, null included; callers that need true or false must
     * handle null.
     */
    public Boolean getShowLay_gzt() {
        return showLay_gzt;
    }

    public void setShowLay_gzt(Boolean showLay_gzt) {
        this.showLay_gzt = showLay_gzt;
    }
}
