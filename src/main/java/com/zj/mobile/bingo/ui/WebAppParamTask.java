/*
 * Runnable that, when run, calls openWriteMail on WebViewActivity.WebAppInterface with the name
 * and value fixed at creation.
 */
package com.zj.mobile.bingo.ui;


final class WebAppParamTask implements Runnable {
    private final WebViewActivity.WebAppInterface bridge;
    private final String name;
    private final String value;

    private WebAppParamTask(WebViewActivity.WebAppInterface bridge, String name, String value) {
        this.bridge = bridge;
        this.name = name;
        this.value = value;
    }

    public static Runnable create(WebViewActivity.WebAppInterface bridge, String name, String value) {
        return new WebAppParamTask(bridge, name, value);
    }

    @Override
    public void run() {
        // The two stored strings are passed in the order name, then value, matching the argument
        // order given to create.
        bridge.openWriteMail(name, value);
    }
}
