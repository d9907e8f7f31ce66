/*
 * Retrofit request converter that serializes an outgoing object to JSON bytes with fastjson and
 * wraps them in a UTF-8 application/json OkHttp request body.
 */
package com.selsalin.caidaocloud.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class FastJsonRequestConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private SerializeConfig serializeConfig;
    private SerializerFeature[] serializerFeatures;

    /**
     * Passing no features through the varargs gives an empty array, not null, so the null-feature
     * branches in convert only run when null is passed explicitly.
     */
    FastJsonRequestConverter(SerializeConfig serializeConfig, SerializerFeature... serializerFeatures) {
        this.serializeConfig = serializeConfig;
        this.serializerFeatures = serializerFeatures;
    }

    @Override
    public RequestBody convert(T t) throws IOException {
        byte[] contents = null;
        // Picks one of four toJSONBytes overloads, so a missing config or feature array is left
        // out of the call rather than passed as null.
        if (serializeConfig != null) {
            if (serializerFeatures != null) {
                contents = JSON.toJSONBytes(t, serializeConfig, serializerFeatures);
            } else {
                contents = JSON.toJSONBytes(t, serializeConfig);
            }
        } else {
            if (serializerFeatures != null) {
                contents = JSON.toJSONBytes(t, serializerFeatures);
            } else {
                contents = JSON.toJSONBytes(t);
            }
        }
        return RequestBody.create(MEDIA_TYPE, contents);

    }
}
