/*
 * Holds one school news item: ids, author, date, title, summary, a comment count and two image
 * urls. SchoolThingsAdapter shows Title and Createdate in each row and loads Titleurl as the row
 * image. When a row is tapped, it opens Imgurl in Html5Activity.
 */
package com.valrotia.www.paofan.model;

public class InterestingNews {
    String Id;//	发送统计通知的ID
    String Schoolid;//	所属学校的ID
    String Createuser;//创建人
    String Createdate;
    /**
     * The only field whose name starts in lower case. As an int it reads 0 when never set.
     */
    int evaluateNum;//评论数量
    String Subcontent;//	简介内容
    String Title;//标题
    String Imgurl;//	内容图片
    /**
     * SchoolThingsAdapter treats a null or empty value as having no image and shows its
     * placeholder instead.
     */
    String Titleurl;//	标题图片

    public String getTitleurl() {
        return Titleurl;
    }

    public void setTitleurl(String titleurl) {
        Titleurl = titleurl;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSchoolid() {
        return Schoolid;
    }

    public void setSchoolid(String schoolid) {
        Schoolid = schoolid;
    }

    public String getCreateuser() {
        return Createuser;
    }

    public void setCreateuser(String createuser) {
        Createuser = createuser;
    }

    public String getCreatedate() {
        return Createdate;
    }

    public void setCreatedate(String createdate) {
        Createdate = createdate;
    }

    public int getEvaluateNum() {
        return evaluateNum;
    }

    public void setEvaluateNum(int evaluateNum) {
        this.evaluateNum = evaluateNum;
    }

    public String getImgurl() {
        return Imgurl;
    }

    public void setImgurl(String imgurl) {
        this.Imgurl = imgurl;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getSubcontent() {
        return Subcontent;
    }

    public void setSubcontent(String content) {
        this.Subcontent = content;
    }
}
