package com.zj.mobile.bingo.ui;

/**
 * Holds no owner or position, so every request shares this one instance.
 */
final class SartFrequentErrorListener implements com.android.volley2.p.a_2 {

    private static final SartFrequentErrorListener instance = new SartFrequentErrorListener();

    private SartFrequentErrorListener() {
    }

    public static com.android.volley2.p.a_2 getInstance() {
        return instance;
    }

    @Override
    public void a(com.android.volley2.u_2 error) {
        CompanySartContactShowListActivity.ContactAdapter.AddDelFrequentListener.onDeleteError(error);
    }
}
