/*
 * Holds one list entry with an int id, an int avatar and string title, details, time and plan
 * values, each with a plain getter and setter and no checks.
 */
package com.lin.home.ihome.childpage;

public class Info_LoadSpeaker_List {
    private int id;
    private String title;
    private String reason;
    private String time;
    private String plan;
    private int avatar;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * The details accessors read and write the field named reason.
     */
    public void setDetails(String info) {
        this.reason = info;
    }

    public String getDetails() {
        return this.reason;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return this.time;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getPlan() {
        return this.plan;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public int getAvatar() {
        return this.avatar;
    }
}
