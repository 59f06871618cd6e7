/*
 * Generic reply envelope whose type parameter T fixes what getData returns, so one class carries
 * any payload. A code that is never set reads as 0, the success value.
 */
package net.lanvevan.decision.bean;

/**
 * 插件回调网页的统一格式:code(0成功,-1失败)、提示信息和数据
 */
public class TipsMessage<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
