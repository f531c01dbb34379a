// Stand-in for the customer-service chat SDK (sign-in and chat service), which can't be had here.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each sent message in the conversation of the service number it is sent to.
 */
public class ChatManager {
    private final Map<String, List<Message>> conversations = new HashMap<>();

    public void sendMessage(Message message) {
        getConversation(message.getTo()).add(message);
    }

    public List<Message> getConversation(String serviceNumber) {
        return conversations.computeIfAbsent(serviceNumber, k -> new ArrayList<>());
    }
}
