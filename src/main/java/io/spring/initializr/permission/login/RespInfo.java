/*
 * Holds a numeric status and a message as the JSON body of the login endpoints. success and error
 * default to 200 and 500, and the two-argument overloads take any status.
 */
package io.spring.initializr.permission.login;

public class RespInfo {

    private Integer status;
    private String message;

    private RespInfo() {}

    public RespInfo(Integer status, String message) {
        this.status = status;
        this.message = message;
    }

    public static RespInfo success(String message) {
        return new RespInfo(200, message);
    }

    public static RespInfo error(String message) {
        return new RespInfo(500, message);
    }

    /**
     * Both two-argument factories build the same object; only the method name differs.
     */
    public static RespInfo success(Integer status, String message) {
        return new RespInfo(status, message);
    }

    public static RespInfo error(Integer status, String message) {
        return new RespInfo(status, message);
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
