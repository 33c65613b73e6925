/*
 * Checks validation and formatting in the parameter model. It covers MinMaxValidator,
 * NotBlankValidator and RegexValidator against each parameter type, and each parameter's validate
 * running its validator list. It also checks how values and defaults are formatted,
 * ListParameter's option rules, and the JSON deserializer that picks the parameter class from
 * dataType. Finally it checks the fromString parsers of DataType, CardEdgeStatus and
 * PacsDecodeStatus, which tolerate spaces and case.
 */
package com.dordefen.xcp.services.restapi.model.parameters;

import static org.junit.jupiter.api.Assertions.*;

import com.dordefen.xcp.services.restapi.client.CardServicesException;
import com.dordefen.xcp.services.restapi.model.cardread.CardEdgeStatus;
import com.dordefen.xcp.services.restapi.model.cardread.PacsDecodeStatus;
import com.dordefen.xcp.services.restapi.model.parameters.validators.MinMaxValidator;
import com.dordefen.xcp.services.restapi.model.parameters.validators.NotBlankValidator;
import com.dordefen.xcp.services.restapi.model.parameters.validators.RegexValidator;
import com.dordefen.xcp.services.restapi.model.service.DataType;
import com.dordefen.xcp.services.restapi.model.service.Parameter;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;

class ParameterRulesTest {

    /**
     * Builds a TextParameter with only its value set, so validators see exactly the given value,
     * null included.
     */
    private static TextParameter text(String value) {
        TextParameter param = new TextParameter();
        param.setValue(value);
        return param;
    }

    private static IntegerParameter integer(Integer value) {
        IntegerParameter param = new IntegerParameter();
        param.setValue(value);
        return param;
    }

    @Test
    void minMaxBoundsTextLengthAndIntegerValueInclusively() {
        // Bounds are inclusive, and they measure a text's length but an integer's value. With 3
        // and 5, "abc" (3) and "abcde" (5) pass and "ab" (2) fails, while 5 passes and 6 fails. A
        // null value fails in both cases.
        MinMaxValidator range = new MinMaxValidator(3, 5);
        assertTrue(range.validateTextParameter(text("abc")));
        assertTrue(range.validateTextParameter(text("abcde")));
        assertFalse(range.validateTextParameter(text("ab")));
        assertFalse(range.validateTextParameter(text(null)));
        assertFalse(range.validateIntegerParameter(integer(6)));
        assertTrue(range.validateIntegerParameter(integer(5)));
        assertFalse(range.validateIntegerParameter(integer(null)));

        // ALLOW_ANY lifts only the upper bound: with a minimum of 2, Integer.MAX_VALUE passes and
        // 1 still fails.
        MinMaxValidator noMax = new MinMaxValidator(2, MinMaxValidator.ALLOW_ANY);
        assertTrue(noMax.validateIntegerParameter(integer(Integer.MAX_VALUE)));
        assertFalse(noMax.validateIntegerParameter(integer(1)));
        // The no-argument validator bounds neither side, so even -100 passes.
        assertTrue(new MinMaxValidator().validateIntegerParameter(integer(-100)));
    }

    @Test
    void notBlankAcceptsAnImageStreamInPlaceOfAFileName() {
        NotBlankValidator notBlank = new NotBlankValidator();
        ImageParameter image = new ImageParameter();
        // A blank file name alone fails. Attaching an image stream makes the same parameter pass
        // while the name is still blank.
        image.setValue("  ");
        assertFalse(notBlank.validateImageParameter(image));
        image.setImageStream(new ByteArrayInputStream(new byte[1]));
        assertTrue(notBlank.validateImageParameter(image));
        assertFalse(notBlank.validateTextParameter(text(" \t")));
        // A null list parameter is refused with false rather than an exception.
        assertFalse(notBlank.validateListParameter(null));
    }

    @Test
    void regexMatchesWholeStringsAndSignedIntegers() {
        // The pattern must match the whole string, so "12a" fails even though it starts with
        // digits.
        RegexValidator digits = new RegexValidator("\\d+");
        assertTrue(digits.validateTextParameter(text("123")));
        assertFalse(digits.validateTextParameter(text("12a")));
        assertFalse(digits.validateTextParameter(text(null)));
        // Integers are matched through their decimal text, so -42 becomes "-42" and needs the
        // optional minus sign in the pattern.
        assertFalse(digits.validateIntegerParameter(integer(-42)));
        assertTrue(new RegexValidator("-?\\d+").validateIntegerParameter(integer(-42)));

        ListParameter list = new ListParameter("red", "blue");
        list.setValue("blue");
        // For a list, the selected value is matched rather than the options: "blue" matches b.*
        // but not the single letter b.
        assertTrue(new RegexValidator("b.*").validateListParameter(list));
        assertFalse(new RegexValidator("b").validateListParameter(list));
    }

    @Test
    void parametersRunTheirValidatorsAndFormatTheirValues() {
        TextParameter textParam = text("ab");
        // The value passes the default validators. Adding a length rule of 3 to 5 makes the
        // 2-character value fail.
        assertTrue(textParam.validate());
        textParam.getValidatorList().add(new MinMaxValidator(3, 5));
        assertFalse(textParam.validate());
        assertEquals("ab", textParam.valueAsString());

        IntegerParameter intParam = integer(7);
        // setValidatorList replaces the list. Here validate passes because both the 1-to-9 range
        // and the exact "7" pattern pass.
        intParam.setValidatorList(List.of(new MinMaxValidator(1, 9), new RegexValidator("7")));
        assertTrue(intParam.validate());
        assertEquals("7", intParam.valueAsString());
        // With no default set, the default formats as an empty string.
        assertEquals("", intParam.defaultValueAsString());

        DateParameter dateParam = new DateParameter();
        dateParam.setValue(LocalDateTime.of(2026, 1, 2, 3, 4, 5));
        dateParam.setDefaultValue(LocalDateTime.of(2025, 12, 31, 23, 59, 0));
        // Dates are written as ISO local date-time followed by a +0000 offset.
        assertEquals("2026-01-02T03:04:05+0000", dateParam.valueAsString());
        assertEquals("2025-12-31T23:59:00+0000", dateParam.defaultValueAsString());
        // Any lambda over the parameter works as a validator; this one rejects the value by its
        // year.
        dateParam.getValidatorList().add(param -> param.getValue().getYear() < 2026);
        assertFalse(dateParam.validate());

        ImageParameter imageParam = new ImageParameter();
        imageParam.getValidatorList().add(new NotBlankValidator());
        // With neither a file name nor a stream, the image fails the not-blank check. Setting a
        // file name through setImageFileName is enough to pass.
        assertFalse(imageParam.validate());
        imageParam.setImageFileName("front.png");
        assertTrue(imageParam.validate());

        // Duplicate options collapse in the order they first appear, so a, b, a keeps [a, b].
        ListParameter listParam = new ListParameter("a", "b", "a");
        assertEquals(List.of("a", "b"), listParam.getOptions());
        listParam.getValidatorList().add(new NotBlankValidator());
        // No option is selected at first, so the not-blank check fails until one is chosen.
        assertFalse(listParam.validate());
        listParam.setValue("b");
        assertTrue(listParam.validate());
        assertEquals("b", listParam.valueAsString());
        // A value outside the options throws and leaves the earlier choice, b, in place.
        assertThrows(IllegalArgumentException.class, () -> listParam.setValue("c"));
        assertEquals("b", listParam.getValue());
    }

    @Test
    void deserializerBuildsEachParameterTypeFromJson() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // Holds the fields every parameter's JSON shares; String.format fills in the parameter's
        // name.
        String common = "\"name\":\"%s\",\"required\":true,";

        Parameter textJson = mapper.readValue("{\"securityDomain\":\"sd\",\"parameter\":{"
                + String.format(common, "first") + "\"dataType\":\" text \",\"value\":\"Ann\",\"defaultValue\":\"\"}}", Parameter.class);
        TextParameter textParam = (TextParameter) textJson.getData();
        assertEquals("first", textParam.getName());
        assertEquals("Ann", textParam.getValue());
        assertTrue(textParam.isRequired());
        assertEquals("sd", textJson.getSecurityDomain());

        ImageParameter image = (ImageParameter) mapper.readValue("{\"parameter\":{" + String.format(common, "photo")
                + "\"dataType\":\"Image\",\"value\":\"\",\"defaultValue\":\"\",\"preferredWidth\":300,"
                + "\"preferredHeight\":400,\"imageFileName\":\"photo.png\"}}", Parameter.class).getData();
        assertEquals(DataType.Image, image.getDataType());
        assertEquals(300, image.getPreferredWidth());
        assertEquals(400, image.getPreferredHeight());
        assertEquals("photo.png", image.getImageFileName());

        ListParameter list = (ListParameter) mapper.readValue("{\"parameter\":{" + String.format(common, "color")
                + "\"dataType\":\"List\",\"value\":\"blue\",\"defaultValue\":\"red\",\"options\":[\"red\",\"blue\"]}}",
                Parameter.class).getData();
        assertEquals(List.of("red", "blue"), list.getOptions());
        assertEquals("blue", list.getValue());
        assertEquals("red", list.getDefaultValue());
        // Both a JSON null and an empty string leave the list value null.
        for (String unset : List.of("null", "\"\"")) {
            ListParameter unsetList = (ListParameter) mapper.readValue("{\"parameter\":{" + String.format(common, "color")
                    + "\"dataType\":\"List\",\"value\":" + unset + ",\"defaultValue\":\"red\",\"options\":[\"red\"]}}",
                    Parameter.class).getData();
            assertNull(unsetList.getValue());
        }

        IntegerParameter number = (IntegerParameter) mapper.readValue("{\"parameter\":{" + String.format(common, "count")
                + "\"dataType\":\"Integer\",\"value\":12,\"defaultValue\":1}}", Parameter.class).getData();
        assertEquals(12, number.getValue());
        assertEquals(1, number.getDefaultValue());

        DateParameter date = (DateParameter) mapper.readValue("{\"parameter\":{" + String.format(common, "issued")
                + "\"dataType\":\"Date\",\"value\":\"2026-03-04T05:06:07\",\"defaultValue\":\"2026-01-01T00:00:00\"}}",
                Parameter.class).getData();
        // A Date value without an offset is read as a local date-time and formatted back with
        // +0000.
        assertEquals("2026-03-04T05:06:07+0000", date.valueAsString());

        Exception unknown = assertThrows(Exception.class, () -> mapper.readValue(
                "{\"parameter\":{\"dataType\":\"Blob\",\"name\":\"x\"}}", Parameter.class));
        // The mapper may wrap the error, so the test walks the cause chain until it finds a
        // CardServicesException or the chain ends.
        Throwable cause = unknown;
        while (cause != null && !(cause instanceof CardServicesException)) {
            cause = cause.getCause();
        }
        assertNotNull(cause, "unknown dataType must end in CardServicesException");
    }

    @Test
    void enumsParseTrimmedTextIgnoringCase() {
        // fromString trims and ignores case, and DataType gives null for unknown or null text. The
        // two status parsers take a fallback instead: CardEdgeStatus returns it for blank text and
        // PacsDecodeStatus for unknown text, as checked here.
        assertEquals(DataType.Integer, DataType.fromString(" INTEGER "));
        assertNull(DataType.fromString("Number"));
        assertNull(DataType.fromString(null));
        assertEquals(CardEdgeStatus.NotFound, CardEdgeStatus.fromString("notfound", null));
        assertEquals(CardEdgeStatus.Failed, CardEdgeStatus.fromString(" ", CardEdgeStatus.Failed));
        assertEquals(PacsDecodeStatus.ParityError, PacsDecodeStatus.fromString(" parityerror ", null));
        assertEquals(PacsDecodeStatus.FormatNotFound, PacsDecodeStatus.fromString("bogus", PacsDecodeStatus.FormatNotFound));
    }
}
