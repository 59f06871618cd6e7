/*
 * Supplies the application-wide objects the component caches: the Application passed in, an
 * instrumented OkHttpClient that adds auth and cache headers and logs traffic, a Retrofit bound to
 * AppConfig.serviceUrl, a Gson limited to @Expose fields, and a ChatDatabaseDao. Each provide
 * method is called by its matching factory, and the component's DoubleCheck wrappers make each run
 * once per component.
 */
package com.zj.mobile.moments.di.module;

import android.app.Application;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 提供 Application 公共对象 , 比如 Retrofit ,OkHttpClient ,Gson 等.
 */
@NBSInstrumented
public class MomentsModule {

    private Application application;

    public MomentsModule(Application application) {
        this.application = application;
    }

    @NonNull
    Application provideApplication() {
        return application;
    }

    @NonNull
    OkHttpClient provideOkHttpClient(Application application) {
        // The instrumented builder is used in place of a plain OkHttpClient.Builder; every request
        // from this client passes through HeaderLoggingInterceptor.
        return NBSOkHttp3Instrumentation.builderInit()
                .addInterceptor(new HeaderLoggingInterceptor())
                .build();
    }

    @NonNull
    Retrofit provideRetrofit(OkHttpClient okHttpClient, Gson gson) {
        Retrofit.Builder builder = new Retrofit.Builder();
        // Uses the same Gson as the rest of the graph, so request and response bodies follow its
        // @Expose and null rules; the RxJava adapter lets service interfaces return Observable
        // types.
        return builder.client(okHttpClient)
                .baseUrl(AppConfig.serviceUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    @NonNull
    Gson provideGson() {
        GsonBuilder builder = new GsonBuilder();
        // serializeNulls writes null fields as JSON null instead of dropping them, and only fields
        // marked @Expose are read or written.
        return builder.serializeNulls()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

    @NonNull
    ChatDatabaseDao provideBingoService(Application application) {
        return new ChatDatabaseDao();
    }

    class HeaderLoggingInterceptor implements Interceptor {
        //This method is called whenever a request is about to be done
        @Override
        public Response intercept(Chain chain) throws IOException {
            //these are the headers to be added to the request
            String token = AppPrefs.getToken();
            // max-age is 60*60*24*365 = 31536000 seconds, one year. The token is read on every
            // request, so a changed token applies to the next call without rebuilding the client.
            Request request = chain.request().newBuilder()
                    .addHeader("Cache-Control", "max-age=" + (60 * 60 * 24 * 365))
                    .addHeader("Authorization", token)
                    .build();

            final long t1 = System.nanoTime();
            LogUtil.info("Sending request ==" + request.toString());

            //this is where we actually pass through and actually perform the request
            Response response = chain.proceed(request);

            final long t2 = System.nanoTime();
            // Nanoseconds are divided by 1e6 to give milliseconds: a gap of 12,345,678 ns prints
            // as 12.3ms.
            LogUtil.warn(String.format("Received response for %s in %.1fms%n%s", response.request().url(), (t2 - t1) / 1e6d, response.headers()));

            MediaType contentType = response.body().contentType();
            // string() reads the whole body into memory and consumes its one-shot stream, so a new
            // body with the same content type is built and returned; otherwise the caller would
            // find the body already read.
            String content = response.body().string();
            LogUtil.warn("response body:" + content);
            ResponseBody body = ResponseBody.create(contentType, content);
            return response.newBuilder().body(body).build();
        }
    }

}
