// Stand-in for the host platform: the history model's answer: a code ("200" when done), its data or an error message.
package kd.hr.hbp.business.domain.model.newhismodel;

import java.io.Serializable;

public class HisResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private T data;
    private String errorMessage;

    public static <T> HisResponse<T> success(T data) {
        HisResponse<T> response = new HisResponse<>();
        response.code = "200";
        response.data = data;
        return response;
    }

    public static <T> HisResponse<T> fail(String errorMessage) {
        HisResponse<T> response = new HisResponse<>();
        response.code = "500";
        response.errorMessage = errorMessage;
        return response;
    }

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
