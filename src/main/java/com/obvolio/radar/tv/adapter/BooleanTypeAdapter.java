/*
 * Gson adapter that reads a Boolean from JSON booleans, numbers, numeric strings or other strings,
 * and writes it back as a plain JSON boolean or null. read and write only delegate to the public
 * readBoolean and writeBoolean, which can also be called directly on a reader or writer.
 */
package com.obvolio.radar.tv.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public Boolean read(JsonReader reader) throws IOException {
        return readBoolean(reader);
    }

    @Override
    public void write(JsonWriter writer, Boolean value) throws IOException {
        writeBoolean(writer, value);
    }

    public void writeBoolean(JsonWriter writer, Boolean value) throws IOException {
        // A null Boolean becomes JSON null instead of failing when it is unboxed.
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.value(value.booleanValue());
    }

    public Boolean readBoolean(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();
        switch (peek) {
            case BOOLEAN:
                return reader.nextBoolean();

            case NULL:
                reader.nextNull();
                return null;

            // Any nonzero integer is true and zero is false; nextInt throws if the number has a
            // fraction, such as 1.5, or lies outside the int range.
            case NUMBER:
                return reader.nextInt() != 0;

            case STRING:
                String result = reader.nextString();
                // numeric strings count as booleans too; anything else goes to parseBoolean
                try {
                    // For example "2" gives true and "0" gives false; "TRUE" fails the int parse,
                    // and parseBoolean, which ignores case, gives true, while "yes" gives false.
                    return Integer.parseInt(result) != 0;
                } catch (NumberFormatException e) {
                    return Boolean.parseBoolean(result);
                }

            // Arrays and objects end up here and are rejected.
            default:
                throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
        }
    }
}
