/*
 * Checks that the HTTP status helpers agree, whether reached through the ErrorUtils object or the
 * top-level hasHttpStatus. They give true for an HttpException with the requested code. They give
 * false for another code, or for a non-HTTP exception whose message is just that code.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.HttpException;
import retrofit2.Response;

public class ErrorUtilsTest {
    @Test
    public void httpStatusHelpersMatchOnlyAnHttpErrorWithThatCode() {
        HttpException unauthorized = new HttpException(Response.error(401, ResponseBody.create(null, "")));
        assertTrue(ErrorUtils.INSTANCE.isHttpError(unauthorized, 401));
        assertTrue(ErrorUtils.INSTANCE.hasStatusCode(unauthorized, 401));
        assertTrue(ErrorUtilsKt.hasHttpStatus(unauthorized, 401));
        assertFalse(ErrorUtils.INSTANCE.isStatusCode(unauthorized, 404));
        assertFalse(ErrorUtils.INSTANCE.hasHttpStatus(new IOException("401"), 401));
    }
}
