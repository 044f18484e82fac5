/*
 * Exception carrying a numeric code and a message that are set after construction; getMessage
 * returns only that set message, which is null until setMessage is called.
 */
package droid.geometrycam.errors;

public class FilterException extends Exception {
    private int code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public FilterException() {
    }

    @Override
    public String getMessage() {
        return message;
    }
}
