package com.galdarix.liip.user.model;

/**
 * A pushed message kept in the message table by MessageDao.
 */
public class Msg {

    /**
     * 标题
     */
    private String title;
    /**
     * 内容
     */
    private String content;
    /**
     * 日期
     */
    private String date;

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

    /**
     * PlaySoundService stores the receipt time as text in yyyy-MM-dd HH:mm:ss; no date type is
     * kept.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
