// Stand-in for the customer-service chat SDK (sign-in and chat service), which can't be had here.
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;

public class MessageHelper {
    /** The agent of a received message; null for a sent one. */
    public static AgentInfo getAgentInfo(Message message) {
        return message.getAgentInfo();
    }
}
