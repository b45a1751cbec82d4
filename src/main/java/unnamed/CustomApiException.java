package unnamed;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.exception.IThrowable;

/**
 * A reply that came back with its errors part set. It travels down the error path so that
 * observers reach onResponseError with those errors.
 */
public class CustomApiException extends RuntimeException implements IThrowable {
    public final BaseResponse.Errors errors;

    public CustomApiException(BaseResponse.Errors errors) {
        super(errors == null ? null : errors.getTitle());
        this.errors = errors;
    }

    @Override
    public BaseResponse.Errors getErrors() {
        return errors;
    }

    @Override
    public int getErrorCode() {
        return errors == null ? 0 : errors.getCode();
    }
}
