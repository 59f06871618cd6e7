/*
 * Runnable that hands the script captured at creation to runScript on the captured
 * UnifiedTodoActivity.WebAppInterface when run.
 */
package com.zj.mobile.bingo.ui;


final class WebAppEvalScriptTask implements Runnable {
    private final UnifiedTodoActivity.WebAppInterface bridge;
    private final String script;

    private WebAppEvalScriptTask(UnifiedTodoActivity.WebAppInterface bridge, String script) {
        this.bridge = bridge;
        this.script = script;
    }

    public static Runnable create(UnifiedTodoActivity.WebAppInterface bridge, String script) {
        return new WebAppEvalScriptTask(bridge, script);
    }

    @Override
    public void run() {
        // The script text is passed exactly as stored; this class neither checks nor changes it,
        // and every run passes the same text.
        bridge.runScript(script);
    }
}
