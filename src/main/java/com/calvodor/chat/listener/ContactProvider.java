package com.calvodor.chat.listener;

import java.util.List;
import java.util.Map;

/**
 * Gives the names the app knows for accounts.
 */
public interface ContactProvider {
    Map<String, String> getContactNames(List<String> accounts);

    String getContactName(String account);
}
