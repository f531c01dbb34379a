// Stand-in for the customer-service chat SDK (sign-in and chat service), which can't be had here.
package com.hyphenate.chat;

/**
 * The chat client: logged out until login is called, and a local message store.
 */
public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();
    private final ChatManager chatManager = new ChatManager();
    private String currentUser;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public void login(String userName, String password) {
        currentUser = userName;
    }

    public void logout() {
        currentUser = null;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String currentUserName() {
        return currentUser;
    }

    public ChatManager chatManager() {
        return chatManager;
    }
}
