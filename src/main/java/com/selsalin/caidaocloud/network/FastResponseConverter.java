/*
 * Retrofit response converter that reads the whole response body as a string and parses it with
 * fastjson into the target type, using the stored parser config and feature flags.
 */
package com.selsalin.caidaocloud.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class FastResponseConverter<T> implements Converter<ResponseBody, T> {
    private final static Feature[] EMPTY_SERIALIZER_FEATURES = new Feature[0];
    private Type mType;
    private ParserConfig config;
    private int featureValues;
    private Feature[] features;

    FastResponseConverter(Type type, ParserConfig config, int featureValues, Feature... features) {
        this.mType = type;
        this.config = config;
        this.featureValues = featureValues;
        this.features = features;
    }


    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            String jsonStr = value.string();
            // A null feature array is replaced by the shared empty one, and the finally block
            // closes the body even when reading or parsing throws.
            return JSON.parseObject(jsonStr, mType, config, featureValues, features == null ? EMPTY_SERIALIZER_FEATURES : features);
        } finally {
            value.close();
        }
    }
}
