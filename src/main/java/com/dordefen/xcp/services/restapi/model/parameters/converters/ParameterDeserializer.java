/*
 * Turns one JSON object into the matching BaseParameter subclass for Jackson. deserialize reads
 * the object into a tree and maps its dataType field through DataType.fromString. It then builds a
 * TextParameter, ImageParameter, ListParameter, IntegerParameter or DateParameter and copies
 * across the fields that type uses. Validators are never read from the JSON: the text, image, list
 * and integer cases each start with an empty validator list, and the date case sets none. An
 * unknown dataType stops parsing with CardServicesException.
 */
package com.dordefen.xcp.services.restapi.model.parameters.converters;

import com.dordefen.xcp.services.restapi.client.CardServicesException;
import com.dordefen.xcp.services.restapi.model.parameters.BaseParameter;
import com.dordefen.xcp.services.restapi.model.parameters.DateParameter;
import com.dordefen.xcp.services.restapi.model.parameters.ImageParameter;
import com.dordefen.xcp.services.restapi.model.parameters.IntegerParameter;
import com.dordefen.xcp.services.restapi.model.parameters.ListParameter;
import com.dordefen.xcp.services.restapi.model.parameters.TextParameter;
import com.dordefen.xcp.services.restapi.model.service.DataType;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class ParameterDeserializer extends StdDeserializer<BaseParameter> {

    /**
     * No-argument form, as Jackson needs when it builds a deserializer by reflection; the handled
     * class given to StdDeserializer is then null.
     */
    public ParameterDeserializer() {
        this(null);
    }

    public ParameterDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public BaseParameter deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
        // Reading the whole object into a tree first lets dataType be looked up before a subtype
        // is chosen, whatever order the fields arrive in.
        JsonNode node = parser.getCodec().readTree(parser);
        String dataTypeStr = node.get("dataType").asText();
        // Matching trims and ignores case, so " image " selects Image; any other text gives null
        // and the exception below.
        DataType dataType = DataType.fromString(dataTypeStr);
        if (dataType == null) {
            throw new CardServicesException("Invalid parameter dataType found in JSON: " + dataTypeStr);
        }

        BaseParameter parsedParameter;

        switch (dataType) {
        case Text:
            TextParameter textParam = new TextParameter();
            textParam.setName(node.get("name").asText());
            textParam.setValue(node.get("value").asText());
            textParam.setDefaultValue(node.get("defaultValue").asText());
            textParam.setRequired(node.get("required").asBoolean());
            textParam.setValidatorList(new ArrayList<>());
            parsedParameter = textParam;
            break;
        case Image:
            ImageParameter imageParam = new ImageParameter();
            imageParam.setName(node.get("name").asText());
            imageParam.setValue(node.get("value").asText());
            imageParam.setDefaultValue(node.get("defaultValue").asText());
            imageParam.setRequired(node.get("required").asBoolean());
            // asInt yields 0 when the field holds text that is not a number.
            imageParam.setPreferredWidth(node.get("preferredWidth").asInt());
            imageParam.setPreferredHeight(node.get("preferredHeight").asInt());
            imageParam.setImageFileName(node.get("imageFileName").asText());
            imageParam.setValidatorList(new ArrayList<>());
            parsedParameter = imageParam;
            break;
        case List:
            ListParameter listParam = new ListParameter();
            listParam.setName(node.get("name").asText());
            listParam.setRequired(node.get("required").asBoolean());
            listParam.setValidatorList(new ArrayList<>());
            // parse the options into our List's options first, since its value must be one of them
            List<String> options = new ArrayList<>();
            JsonNode optionsListNode = node.get("options");
            // A missing or non-array options field leaves an empty options list rather than
            // failing.
            if ((null != optionsListNode) && optionsListNode.isArray()) {
                for (JsonNode optionNode : optionsListNode) {
                    options.add(optionNode.asText());
                }
            }
            listParam.setOptions(options);
            // A JSON null or empty value leaves the list unset, since only null or an option is accepted
            String listValue = node.get("value").asText();
            // isNull is checked on its own because Jackson's asText on a JSON null returns the
            // text "null", which would otherwise be stored as the value.
            listParam.setValue((node.get("value").isNull() || listValue.isEmpty()) ? null : listValue);
            listParam.setDefaultValue(node.get("defaultValue").asText());
            parsedParameter = listParam;
            break;
        case Integer:
            IntegerParameter intParam = new IntegerParameter();
            intParam.setName(node.get("name").asText());
            intParam.setValue(node.get("value").asInt());
            intParam.setDefaultValue(node.get("defaultValue").asInt());
            intParam.setRequired(node.get("required").asBoolean());
            intParam.setValidatorList(new ArrayList<>());
            parsedParameter = intParam;
            break;
        case Date:
            DateParameter dateParam = new DateParameter();
            dateParam.setName(node.get("name").asText());
            dateParam.setRequired(node.get("required").asBoolean());
            // LocalDateTime.parse expects ISO local date-time text of the form yyyy-MM-ddTHH:mm:ss
            // with no offset and throws DateTimeParseException otherwise, so both value and
            // defaultValue must be present in that form.
            dateParam.setValue(LocalDateTime.parse(node.get("value").asText()));
            dateParam.setDefaultValue(LocalDateTime.parse(node.get("defaultValue").asText()));
            parsedParameter = dateParam;
            break;
        // Reached only if DataType gains a constant this switch does not handle; every current
        // constant has its own case.
        default:
            throw new CardServicesException("Unsupported parameter dataType in JSON: " + dataTypeStr);
        }

        return parsedParameter;
    }
}
