/*
 * Mutable holder for one message item. Each field is a plain String with a getter and setter, so
 * the time keeps whatever text format the caller gives and is never parsed here.
 */
package cn.com.zenmevex.cloud.bean;

/*
 * 消息：标题、时间、内容
 */
public class NewsInfo {
    private String newsTitle;
    private String newsTime;
    private String newsContent;

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsTime() {
        return newsTime;
    }

    public void setNewsTime(String newsTime) {
        this.newsTime = newsTime;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }
}
