package kd.swc.hcss.common.util;

import java.util.Collection;
import java.util.Map;

import kd.bos.form.FormShowParameter;

/**
 * Result of a service or operation step: success with data, or a failure with a message.
 * A tip (asks the user to confirm), an error tip (a light notice) and a form (to be shown) are
 * not successes, so a caller that only checks isSuccess stops there and shows them.
 */
public class BaseResult<T> {

    /**
     * Only success() sets this true. Every other factory, tips and forms included, gives false.
     */
    private boolean success;

    private boolean tip;

    private boolean errorTip;

    private boolean form;

    private String message;

    private T data;

    /**
     * The constructor is private, so tip, errorTip and form are each set only by their own factory
     * and never together.
     */
    private BaseResult(boolean success, String message, T data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public static <T> BaseResult<T> success(T data) {
        return new BaseResult<>(true, null, data);
    }

    public static <T> BaseResult<T> fail(String message) {
        return new BaseResult<>(false, message, null);
    }

    /**
     * One failure with several messages: the message holds them one per line, the data the list.
     */
    public static BaseResult<Collection<String>> failCol(Collection<String> messages) {
        // ["a", "b"] gives the message "a\nb". An empty collection still fails, with an empty
        // message, and a null collection throws NullPointerException.
        return new BaseResult<>(false, String.join("\n", messages), messages);
    }

    /**
     * Failures per bill: the data maps each failed bill id to its message, the message holds them
     * one per line.
     */
    public static BaseResult<Map<Long, String>> failMap(Map<Long, String> errorMap) {
        // Messages follow the map's iteration order, and a null message is joined as "null".
        return new BaseResult<>(false, String.join("\n", errorMap.values()), errorMap);
    }

    /**
     * A question for the user to confirm before the operation goes on.
     */
    public static <T> BaseResult<T> tips(String message) {
        BaseResult<T> result = new BaseResult<>(false, message, null);
        result.tip = true;
        return result;
    }

    /**
     * A failure shown as a tip notification rather than an error.
     */
    public static <T> BaseResult<T> failTip(String message) {
        BaseResult<T> result = new BaseResult<>(false, message, null);
        result.errorTip = true;
        return result;
    }

    /**
     * A form to be shown; the data is its show parameter.
     */
    public static BaseResult<FormShowParameter> form(FormShowParameter parameter) {
        // A form result has a null message.
        BaseResult<FormShowParameter> result = new BaseResult<>(false, null, parameter);
        result.form = true;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isTip() {
        return tip;
    }

    public boolean isErrorTip() {
        return errorTip;
    }

    public boolean isForm() {
        return form;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /**
     * Replacing the data leaves success and the flags unchanged.
     */
    public void setData(T data) {
        this.data = data;
    }
}
