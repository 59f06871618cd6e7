package com.calvodor.chat.demo.ui.widget.record;

/**
 * Told when a voice recording of the RecordPanel ended (released, or the longest time reached).
 */
public interface RecordCallback {
    void onRecordFinish();
}
