/*
 * Stands in for com.github.aurae.retrofit2:converter-logansquare (not served): a Retrofit
 * Converter.Factory handing request and response bodies on to LoganSquare and the models'
 * JsonObjectMapper classes.
 */
package com.github.aurae.retrofit2;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class LoganSquareConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

    public static LoganSquareConverterFactory create() {
        return new LoganSquareConverterFactory();
    }

    private LoganSquareConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        JsonMapper<Object> mapper = mapper(type);
        return body -> {
            try {
                return mapper.parse(body.byteStream());
            } finally {
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type instanceof java.lang.reflect.ParameterizedType
                && ((java.lang.reflect.ParameterizedType) type).getRawType() == List.class) {
            JsonMapper<Object> item = mapper(((java.lang.reflect.ParameterizedType) type).getActualTypeArguments()[0]);
            return (List<Object> value) -> {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                item.serialize(value, out);
                return RequestBody.create(out.toByteArray(), JSON);
            };
        }
        JsonMapper<Object> mapper = mapper(type);
        return value -> RequestBody.create(mapper.serialize(value), JSON);
    }

    /** LoganSquare makes a ParameterizedType of a reflected type only in its own package. */
    @SuppressWarnings("unchecked")
    private static JsonMapper<Object> mapper(Type type) {
        if (type instanceof WildcardType) {
            type = ((WildcardType) type).getUpperBounds()[0];
        }
        if (type instanceof Class) {
            return LoganSquare.mapperFor((Class<Object>) type);
        }
        try {
            Constructor<?> concrete = Class.forName(ParameterizedType.class.getName() + "$ConcreteParameterizedType")
                    .getConstructor(Type.class);
            concrete.setAccessible(true);
            return LoganSquare.mapperFor((ParameterizedType<Object>) concrete.newInstance(type));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
