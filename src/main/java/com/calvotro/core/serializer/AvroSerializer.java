package com.calvotro.core.serializer;

import com.calvotro.sdk.JSONifiable;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

/**
 * Writes each JSONifiable's own JSON text straight into the output as a value (writeRawValue), so
 * Jackson adds no quoting or escaping and the text must already be valid JSON.
 */
public class AvroSerializer extends StdSerializer<JSONifiable> {
    public AvroSerializer() {
        this(null);
    }

    protected AvroSerializer(Class<JSONifiable> t) {
        super(t);
    }

    @Override
    public void serialize(JSONifiable jsonifiable, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeRawValue(jsonifiable.getJSONObject().toString());
    }
}
