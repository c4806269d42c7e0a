/*
 * Builds one Retrofit service at class load, with an OkHttp interceptor that stamps every request
 * with the Authorization header and a JSON Accept header. The header value and base URL are read
 * from EnviApi only at build time, so a token or server change takes effect only after rebuild
 * replaces the static api. Responses go through the scalar converters first, then through a Gson
 * set up with custom parsers for index entries, data sets and ISO-8601 dates.
 */
package daltara.max.apiadapter.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.models.DataSet;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexDateEntryDeserializer;
import daltara.max.apiadapter.security.AuthHeader;
import daltara.max.apiadapter.utils.DateParserISO8601;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The Retrofit service of the Envista server named by EnviApi, with its token in the
 * Authorization header.
 */
public class ApiClient {
    /**
     * This field is public and rebuild reassigns it; callers holding an earlier Api keep the old
     * token and URL.
     */
    public static Api api = build();

    public static Api getApi() {
        return api;
    }

    /** Builds the service again after the server settings change. */
    public static void rebuild() {
        api = build();
    }

    public static Gson getGson() {
        // Returns a new Gson on each call, with the same adapters.
        return new GsonBuilder()
                .registerTypeAdapter(IndexDateEntry.class, new IndexDateEntryDeserializer())
                .registerTypeAdapter(DataSet.class, new DataSet.DataSetDeserializer())
                .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                    @Override
                    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        try {
                            // A date that fails to parse fails the whole conversion of the
                            // response with a JsonParseException.
                            return DateParserISO8601.parse(json.getAsString());
                        } catch (ParseException e) {
                            throw new JsonParseException(e);
                        }
                    }
                })
                .create();
    }

    private static Api build() {
        final String authorization = new AuthHeader(EnviApi.getToken()).getAuthHeaderDetails();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // header() replaces any value of the same name already on the request.
                        Request request = chain.request().newBuilder()
                                .header("Authorization", authorization)
                                .header("Accept", "application/json")
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(EnviApi.getBaseUrl())
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(Api.class);
    }
}
