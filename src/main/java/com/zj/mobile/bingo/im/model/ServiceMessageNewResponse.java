package com.zj.mobile.bingo.im.model;

import java.util.List;

/**
 * Reply of app/messageHistory: one page of a service-number chat, oldest first.
 */
public class ServiceMessageNewResponse extends ServiceBaseResponse {
    private HistoryData data;

    public HistoryData getData() {
        return data;
    }

    public static class HistoryData {
        private List<ServiceMessageNew> list;

        public List<ServiceMessageNew> getList() {
            return list;
        }
    }
}
