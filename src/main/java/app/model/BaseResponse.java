/*
 * Holds a response's code and message as strings, exposed through getters only.
 */
package app.model;

public class BaseResponse {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
