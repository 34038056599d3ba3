/*
 * One process-wide holder for the JuHe user id, which stays null until setJuhe_userid is first
 * called.
 */
package com.gartavia.utils;

//登录后的聚合用户信息
public class JuHeUserInfo {

    private static final JuHeUserInfo instance = new JuHeUserInfo();

    private String juhe_userid;

    public static JuHeUserInfo getInstance() {
        return instance;
    }

    public String getJuhe_userid() {
        return juhe_userid;
    }

    public void setJuhe_userid(String juhe_userid) {
        this.juhe_userid = juhe_userid;
    }
}
