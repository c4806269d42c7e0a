package daltara.max.apiadapter.ExceptionMy;

import retrofit2.Response;

/**
 * A request that the server answered with an error status.
 */
public class ApiRequestException extends Exception {
    private final int code;

    public ApiRequestException(Response<?> response) {
        // The message holds the status code, the reason and the request URL, for example 404 Not
        // Found followed by the URL.
        super(response.code() + " " + response.message() + " " + response.raw().request().url());
        this.code = response.code();
    }

    public int getCode() {
        return code;
    }
}
