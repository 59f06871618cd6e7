package com.calvodor.chat.listener;

/**
 * Told of changes to groups.
 */
public interface ChatListener {
    void onAllGroupsSynced();

    void onNewGroup(String groupId);

    void onGroupInfoChanged(String groupId);

    /**
     * @param groupId the group
     * @param accounts accounts concerned, comma separated
     * @param type 1 name, 2 invite authority, 3 owner changed, 4 members joined or left, 6 info synced
     */
    void onGroupEvent(String groupId, String accounts, int type);

    void onGroupUsersChanged(String groupId);

    /**
     * @param type 0 dissolved or left, 1 kicked, 2 left
     */
    void onGroupRemoved(String groupId, int type);
}
