/*
 * Checks that AvroSerializer, attached to a field with @JsonSerialize, makes Jackson write a
 * JSONifiable as the JSON object it returns, nested in place among the ordinary fields.
 */
package com.calvotro.core.serializer;

import static org.junit.Assert.assertEquals;

import com.calvotro.sdk.JSONifiable;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class AvroSerializerTest {

    public static class Request {
        public String id = "R1";
        @JsonSerialize(using = AvroSerializer.class)
        public JSONifiable order = () -> {
            // JSONObject.put declares JSONException, which the lambda cannot throw, so it is
            // wrapped in an unchecked error.
            try {
                return new JSONObject().put("total", 250);
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        };
        public int version = 2;
    }

    @Test
    public void aJsonifiableFieldIsWrittenAsItsOwnJson() throws Exception {
        String json = new ObjectMapper().writeValueAsString(new Request());
        // The fields appear in their declaration order, with order written as a nested object
        // rather than a string.
        assertEquals("{\"id\":\"R1\",\"order\":{\"total\":250},\"version\":2}", json);
    }
}
