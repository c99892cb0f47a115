/*
 * Provides a shared Gson whose factory wraps every type except String in LenientAdapter. With it,
 * a value of the wrong shape becomes null instead of failing the whole parse. createLenientFactory
 * returns the same factory for callers that build their own Gson. fromJsonArray separately turns
 * an org.json array into a list of strings.
 */
package com.obvolio.radar.tv.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JsonUtil {
  private static final Gson gson =
      new GsonBuilder()
          .registerTypeAdapterFactory(
              new TypeAdapterFactory() {
                @Override
                public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                  // Returning null lets Gson fall back to its built-in String adapter; all other
                  // types, including numbers and nested objects, go through LenientAdapter.
                  if (type.getRawType() != String.class) {
                    return new LenientAdapter<>(gson, this, type);
                  }
                  return null;
                }
              })
          .create();

  public static Gson getGson() {
    return gson;
  }

  public static String toJson(Object obj) {
    return gson.toJson(obj);
  }

  public static <T> T fromJson(String jsonStr, Class<T> clazz) {
    return gson.fromJson(jsonStr, clazz);
  }

  public static <T> T fromJson(String jsonStr, Type typeOfT) {
    return gson.fromJson(jsonStr, typeOfT);
  }

  public static TypeAdapterFactory createLenientFactory() {
    return new TypeAdapterFactory() {
      @Override
      public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (type.getRawType() != String.class) {
          return new LenientAdapter<>(gson, this, type);
        }
        return null;
      }
    };
  }

  private static class LenientAdapter<T> extends TypeAdapter<T> {
    private TypeAdapterFactory factory;
    private TypeToken<T> typeToken;
    private Gson gson;

    LenientAdapter(Gson gson, TypeAdapterFactory factory, TypeToken<T> typeToken) {
      this.factory = factory;
      this.typeToken = typeToken;
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
      // getDelegateAdapter skips this factory and returns the next adapter Gson would choose,
      // which keeps this adapter from calling itself; it is looked up on every call and not
      // cached.
      TypeAdapter<T> delegate = gson.getDelegateAdapter(factory, typeToken);
      delegate.write(out, value);
    }

    @Override
    public T read(JsonReader in) throws IOException {
      T result = null;
      TypeAdapter<T> delegate = gson.getDelegateAdapter(factory, typeToken);
      try {
        result = delegate.read(in);
      } catch (Exception e) {
        // The failing adapter has not consumed the value, so peek still shows the offending token.
        // For example, an object field that arrives as "" or [] fails in beginObject with
        // IllegalStateException, the token is STRING or BEGIN_ARRAY, and the value is skipped.
        JsonToken jsonToken = in.peek();
        if (e instanceof IllegalStateException || e.getCause() instanceof IllegalStateException) {
          if (jsonToken == JsonToken.STRING) {
            in.skipValue();
          } else if (jsonToken == JsonToken.BEGIN_ARRAY) {
            in.skipValue();
          } else {
            throw e;
          }
        } else if (e.getCause() instanceof NumberFormatException
            && jsonToken == JsonToken.STRING) {
          // A string that cannot be parsed as the expected number is skipped.
          in.skipValue();
        } else {
          throw e;
        }
      }
      // Null when a value was skipped; any other failure, or a wrong shape on a token other than a
      // string or array, is rethrown above.
      return result;
    }
  }

  /**
   * The strings of a JSON array, in order; a null array gives an empty list.
   */
  public static List<String> fromJsonArray(JSONArray array) {
    List<String> list = new ArrayList<>();
    if (array != null) {
      for (int i = 0; i < array.length(); i++) {
        list.add(array.optString(i));
      }
    }
    return list;
  }
}
