// Stand-in for the customer-service chat SDK (sign-in and chat service), which can't be had here.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.model.AgentInfo;

/**
 * A text message of a conversation.
 */
public class Message {
    public enum Direct { SEND, RECEIVE }

    private final Direct direct;
    private final String from;
    private final String to;
    private final String text;
    private OfficialAccount officialAccount;
    private AgentInfo agentInfo;

    private Message(Direct direct, String from, String to, String text) {
        this.direct = direct;
        this.from = from;
        this.to = to;
        this.text = text;
    }

    /** A text from the signed-in user to the given service number. */
    public static Message createTxtSendMessage(String text, String to) {
        return new Message(Direct.SEND, ChatClient.getInstance().currentUserName(), to, text);
    }

    public Direct direct() {
        return direct;
    }

    public String from() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public OfficialAccount getOfficialAccount() {
        return officialAccount;
    }

    public AgentInfo getAgentInfo() {
        return agentInfo;
    }
}
