// Stand-in for the customer-service chat SDK (sign-in and chat service), which can't be had here.
package com.hyphenate.chat;

/**
 * The service account a received message comes from.
 */
public class OfficialAccount {
    private String img;

    public String getImg() {
        return img;
    }
}
