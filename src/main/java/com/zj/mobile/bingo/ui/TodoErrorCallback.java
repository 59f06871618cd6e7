/*
 * Stateless Volley error listener that forwards each VolleyError to the static
 * UnifiedTodoActivity.PageRecord.onReportError.
 */
package com.zj.mobile.bingo.ui;


final class TodoErrorCallback implements com.android.volley.Response.ErrorListener {
    /**
     * A single shared instance is enough because the class has no fields; getInstance always
     * returns this same object.
     */
    private static final TodoErrorCallback INSTANCE = new TodoErrorCallback();

    private TodoErrorCallback() {
    }

    public static com.android.volley.Response.ErrorListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        UnifiedTodoActivity.PageRecord.onReportError(error);
    }
}
