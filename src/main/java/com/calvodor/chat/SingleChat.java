package com.calvodor.chat;

/**
 * Chat with one account; chatId is that account.
 */
public class SingleChat extends RKCloudChatBaseChat {
    private String contactName;

    public SingleChat() {
    }

    public static SingleChat buildSingleChat(String chatId) {
        SingleChat chat = new SingleChat();
        chat.chatId = chatId;
        chat.totalUsersCount = 2;
        chat.remindStatus = 1;
        chat.createdTime = System.currentTimeMillis();
        return chat;
    }

    /** shows the contact's name from the contact provider instead of the account */
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    @Override
    public String getChatName() {
        if (contactName != null && contactName.length() > 0) {
            return contactName;
        }
        return super.getChatName();
    }

    public boolean isRemindStatus() {
        return remindStatus == 1;
    }

    @Override
    public String getType() {
        return "SINGLE";
    }
}
