/*
 * Plugs fastjson into Retrofit. Each call builds a new converter: responses get the target type,
 * fastjson's global parser config and its default parser features, and request bodies get the
 * global serializer config.
 */
package com.selsalin.caidaocloud.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit 使用 fastjson 解析返回数据、序列化请求体
 */
public class FastJsonFactory extends Converter.Factory {

    public static FastJsonFactory create() {
        return new FastJsonFactory();
    }

    /**
     * Called by Retrofit for each service method's return type; for example, Call<BaseResult>
     * yields a converter that produces BaseResult.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new FastResponseConverter<>(type, ParserConfig.getGlobalInstance(), JSON.DEFAULT_PARSER_FEATURE);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new FastJsonRequestConverter<>(SerializeConfig.getGlobalInstance());
    }
}
