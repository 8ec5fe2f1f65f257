/*
 * Holds the data for one consultation row as plain fields with getters and setters; it is filled
 * elsewhere and read by Law_fragt_2_listAdapter to draw a chat list row. The class has no logic of
 * its own, and every field except isChatEnd starts at Java's default of null or zero.
 */
package a.Lawer;

public class Law_chat_item {

    private String consultId;//会话id
    private String id;
    private String name;//用户名称
    /**
     * The adapter loads this with Glide into a circular avatar and shows a placeholder image while
     * it loads.
     */
    private String headUrl;//用户头像
    private int stateType;
    /**
     * The adapter gives 1 and 2 their own icon and colour and draws every other value, including
     * the default 0, with a third icon in blue.
     */
    private int chatType;//咨询类型
    private String chatTypeName;
    private double startConsultTime;//会话开始时间
    /**
     * Shown by the adapter as the row's status line.
     */
    private String consultationTypeDesc;//咨询描述
    /**
     * Must stay non-null, because the adapter negates it with !, which unboxes it, and a null
     * would throw NullPointerException.
     */
    private Boolean isChatEnd = false;//会话是否已结束
    /**
     * Any value above zero makes the adapter show an empty unread badge; zero or a negative value
     * hides it.
     */
    private int unReadNums;//未读信息数
    private String difTime_minute;
    private String consultationTypeLabel;//状态标签
    private String consultationStateLabel;
    private String orderNumber;//订单号
    private String phoneNumber;//主叫号
    private String consultationTime;//预约时间

    /**
     * When non-null the adapter appends it to name after two spaces, so a name "A" with state name
     * "B" shows as "A  B"; when null only the name is shown.
     */
    private String stateTypeName;
    private String imHeadUrl;
    private String imUserId;

    public double getStartConsultTime() {
        return startConsultTime;
    }

    public void setStartConsultTime(double startConsultTime) {
        this.startConsultTime = startConsultTime;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getConsultationTime() {
        return consultationTime;
    }

    public void setConsultationTime(String consultationTime) {
        this.consultationTime = consultationTime;
    }

    public String getConsultationStateLabel() {
        return consultationStateLabel;
    }

    public void setConsultationStateLabel(String consultationStateLabel) {
        this.consultationStateLabel = consultationStateLabel;
    }

    public String getConsultationTypeLabel() {
        return consultationTypeLabel;
    }

    public void setConsultationTypeLabel(String consultationTypeLabel) {
        this.consultationTypeLabel = consultationTypeLabel;
    }

    public String getDifTime_minute() {
        return difTime_minute;
    }

    public void setDifTime_minute(String difTime_minute) {
        this.difTime_minute = difTime_minute;
    }

    public int getUnReadNums() {
        return unReadNums;
    }

    public void setUnReadNums(int unReadNums) {
        this.unReadNums = unReadNums;
    }

    public Boolean getChatEnd() {
        return isChatEnd;
    }

    /**
     * Stores the argument as given; passing null replaces the false default.
     */
    public void setChatEnd(Boolean chatEnd) {
        isChatEnd = chatEnd;
    }

    public String getStateTypeName() {
        return stateTypeName;
    }

    public void setStateTypeName(String stateTypeName) {
        this.stateTypeName = stateTypeName;
    }

    public String getImHeadUrl() {
        return imHeadUrl;
    }

    public void setImHeadUrl(String imHeadUrl) {
        this.imHeadUrl = imHeadUrl;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getChatTypeName() {
        return chatTypeName;
    }

    public void setChatTypeName(String chatTypeName) {
        this.chatTypeName = chatTypeName;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getConsultationTypeDesc() {
        return consultationTypeDesc;
    }

    public void setConsultationTypeDesc(String consultationTypeDesc) {
        this.consultationTypeDesc = consultationTypeDesc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getStateType() {
        return stateType;
    }

    public void setStateType(int stateType) {
        this.stateType = stateType;
    }


}
