/*
 * Item click listener tied to one ChatMessageAdapter and one ServiceMessageInfo, both fixed when
 * the listener is created. Each click passes that message to onServiceItemClick together with the
 * parent view, the clicked view, the index and the id, so the adapter receives the message along
 * with the click details. The trace engine's enter and exit calls wrap the handler, so the
 * recorded click event spans exactly that call.
 */
package com.zj.mobile.bingo.im.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.im.model.ServiceMessageInfo;

@NBSInstrumented
final class ServiceMessageItemClickListener implements AdapterView.OnItemClickListener {
    private final ChatMessageAdapter activityHandler;
    private final ServiceMessageInfo serviceMessage;

    private ServiceMessageItemClickListener(ChatMessageAdapter activityHandler, ServiceMessageInfo serviceMessage) {
        this.activityHandler = activityHandler;
        this.serviceMessage = serviceMessage;
    }

    public static AdapterView.OnItemClickListener create(ChatMessageAdapter activityHandler, ServiceMessageInfo serviceMessage) {
        return new ServiceMessageItemClickListener(activityHandler, serviceMessage);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int index, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, index, this);
        activityHandler.onServiceItemClick(serviceMessage, parent, view, index, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
