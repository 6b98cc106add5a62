package android.ezframework.leesky.com.tdd.complain;

/**
 * One complaint, as func 1052 lists them and func 1056 returns one. type is the topic (1 当前活动,
 * 2 服务质量, 3 功能体验, 4 客户); imgGroupUrl holds up to three image URLs joined by commas;
 * expression is the face index 0-9 (any other value: no face); replyStatus 1 means the official
 * reply in replyTime/replyContent is there.
 */
public class ComplainBean {
    private String id;
    private String userId;
    private int type;
    private String userName;
    private String headimg;
    private String title;
    private String content;
    private String createTime;
    private int expression;
    private String imgGroupUrl;
    private String voiceUrl;
    private int mCount;
    private int replyStatus;
    private String replyTime;
    private String replyContent;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getExpression() {
        return expression;
    }

    public String getImgGroupUrl() {
        return imgGroupUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public int getmCount() {
        return mCount;
    }

    public int getReplyStatus() {
        return replyStatus;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getReplyContent() {
        return replyContent;
    }
}
