/*
 * Adapts Retrofit calls whose declared return type is CompletableFuture. get inspects the return
 * type and picks one of two adapters, each of which enqueues the call and completes a future from
 * its callback. CompletableFuture<Response<Foo>> gets ResponseCallAdapter, which yields the whole
 * response; any other CompletableFuture<Foo> gets BodyCallAdapter, which yields the body or fails
 * with HttpException. In both adapters, cancelling the future with interruption allowed also
 * cancels the HTTP call.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The animal-sniffer annotation exempts these classes from the build's API-signature check for
 * their use of CompletableFuture.
 */
@IgnoreJRERequirement
public final class CompletableFutureCallAdapterFactory extends ResponseAdapter.AdapterFactory {
    /**
     * The factory holds no fields, so this one shared instance can serve any Retrofit setup.
     */
    public static final ResponseAdapter.AdapterFactory instance = new CompletableFutureCallAdapterFactory();

    @Override
    @Nullable
    public ResponseAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null declines the type so that other adapter factories can be asked; a raw
        // CompletableFuture with no type argument is an error instead.
        if (getRawType(returnType) != CompletableFuture.class) {
            return null;
        } else if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("CompletableFuture return type must be parameterized as CompletableFuture<Foo> or CompletableFuture<? extends Foo>");
        } else {
            // Takes the upper bound of the first type argument, so CompletableFuture<? extends
            // Foo> resolves to Foo. An inner type other than Response is used as the body type
            // itself.
            Type innerType = getParameterUpperBound(0, (ParameterizedType) returnType);
            if (getRawType(innerType) != Response.class) {
                return new CompletableFutureCallAdapterFactory.BodyCallAdapter(innerType);
            } else if (!(innerType instanceof ParameterizedType)) {
                throw new IllegalStateException("Response must be parameterized as Response<Foo> or Response<? extends Foo>");
            } else {
                Type responseType = getParameterUpperBound(0, (ParameterizedType) innerType);
                // For Response return types the future completes with the whole response,
                // including unsuccessful HTTP codes. It fails only on transport errors.
                return new CompletableFutureCallAdapterFactory.ResponseCallAdapter(responseType);
            }
        }
    }

    @IgnoreJRERequirement
    public static final class ResponseCallAdapter<R> implements ResponseAdapter<R, CompletableFuture<Response<R>>> {
        public final Type responseType;

        public ResponseCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type getResponseType() {
            return this.responseType;
        }

        @Override
        public CompletableFuture<Response<R>> adapt(final Call<R> call) {
            CompletableFuture<Response<R>> future = new CompletableFuture<Response<R>>() {
                @Override
                public boolean cancel(boolean b) {
                    // cancel(true) also cancels the underlying call; cancel(false) only marks the
                    // future cancelled and leaves the request running.
                    if (b) {
                        call.cancel();
                    }

                    return super.cancel(b);
                }
            };
            call.enqueue(new Callback<R>() {
                @Override
                public void onResponse(Call<R> call, Response<R> response) {
                    // Completes normally for every response, including error HTTP codes. A
                    // completion that arrives after cancellation leaves the future cancelled.
                    future.complete(response);
                }

                @Override
                public void onFailure(Call<R> call, Throwable throwable) {
                    future.completeExceptionally(throwable);
                }
            });
            return future;
        }
    }

    @IgnoreJRERequirement
    public static final class BodyCallAdapter<R> implements ResponseAdapter<R, CompletableFuture<R>> {
        public final Type responseType;

        public BodyCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type getResponseType() {
            return this.responseType;
        }

        @Override
        public CompletableFuture<R> adapt(final Call<R> call) {
            CompletableFuture<R> future = new CompletableFuture<R>() {
                @Override
                public boolean cancel(boolean b) {
                    if (b) {
                        call.cancel();
                    }

                    return super.cancel(b);
                }
            };
            call.enqueue(new Callback<R>() {
                @Override
                public void onResponse(Call<R> call, Response<R> response) {
                    // Only a 2xx response completes with the body, which can be null. Any other
                    // code fails the future with an HttpException wrapping the response.
                    if (response.isSuccessful()) {
                        future.complete(response.body());
                    } else {
                        future.completeExceptionally(new HttpException(response));
                    }

                }

                @Override
                public void onFailure(Call<R> call, Throwable throwable) {
                    future.completeExceptionally(throwable);
                }
            });
            return future;
        }
    }
}
