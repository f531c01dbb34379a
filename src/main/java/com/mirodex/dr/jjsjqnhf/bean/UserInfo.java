package com.mirodex.dr.jjsjqnhf.bean;

/**
 * The signed-in user, stored as JSON in SaveUtil.userBean.
 */
public class UserInfo {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
