package a.chat.enity;

/**
 * One chat message as the chat list shows it, and the EventBus event the input widgets post to
 * send one. The first field set decides the kind: content (text), imageUrl (image), filepath with a
 * positive voiceTime (voice or video), filepath alone (file).
 */
public class MessageInfo {
    private String content;     //文本内容
    private String imageUrl;    //图片的网络地址或本地路径
    private String filepath;    //语音、视频、文件的地址或本地路径
    private String fileName;    //文件名标签（"文件：xxx"）
    private long voiceTime;     //语音/视频时长，毫秒
    private long longTime;      //消息时间戳，毫秒；0 表示没有
    /**
     * Which side sent it. Chat: 2 own, 1 peer. ChatRoom: 1 own, 0 other members.
     */
    private int type;
    private int sendState;      //3 发送中，4 发送失败，5 发送成功
    private String header;      //头像地址
    private String time;        //显示的时间文字，与上一条不同时才有

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public long getLongTime() {
        return longTime;
    }

    public void setLongTime(long longTime) {
        this.longTime = longTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "MessageInfo{type=" + type + ", content=" + content + ", imageUrl=" + imageUrl
                + ", filepath=" + filepath + ", fileName=" + fileName + ", voiceTime=" + voiceTime
                + ", sendState=" + sendState + ", time=" + time + ", longTime=" + longTime
                + ", header=" + header + "}";
    }
}
