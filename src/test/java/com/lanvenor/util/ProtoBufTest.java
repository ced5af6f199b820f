/*
 * Tests a helper that wraps a protobuf message in a Token's Any field, optionally with a
 * performance-logging flag, and reads it back from raw bytes or base64 text. Each test builds its
 * input with the packing calls and checks the result by parsing the Token or unpacking the Any.
 */
package com.lanvenor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.Any;
import com.google.protobuf.Int32Value;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.StringValue;
import com.lanvenor.core.protocol.Token;
import org.junit.Test;

public class ProtoBufTest {

    /**
     * Every test shares this one immutable payload, so equality checks all compare against the
     * same value.
     */
    private static final StringValue MESSAGE = StringValue.of("hello");

    @Test
    public void packInTokenHoldsMessageWithoutPerformanceFlag() throws Exception {
        Token token = Token.parseFrom(ProtoBuf.packInToken(MESSAGE));
        assertEquals(MESSAGE, token.getMessage().unpack(StringValue.class));
        assertFalse(token.getLogPerformance());
    }

    @Test
    public void packInTokenSetsPerformanceFlag() throws Exception {
        assertTrue(Token.parseFrom(ProtoBuf.packInToken(MESSAGE, true)).getLogPerformance());
    }

    @Test
    public void messageFromBytesGivesPackedAnyOrNullForNonToken() throws Exception {
        Any any = ProtoBuf.messageFromBytes(ProtoBuf.packInToken(MESSAGE));
        assertEquals(MESSAGE, any.unpack(StringValue.class));
        // A single 0xFF byte does not parse as a Token, and the reader is expected to return null
        // rather than throw.
        assertNull(ProtoBuf.messageFromBytes(new byte[] {(byte) 0xFF}));
    }

    @Test
    public void messageFromBase64GivesAnyOfPackedType() {
        String base64 = ProtoBuf.packInTokenAndBase64Encode(MESSAGE);
        assertTrue(ProtoBuf.messageFromBase64(base64).is(StringValue.class));
    }

    @Test
    public void messageFromBase64UnpacksExpectedClassOrThrowsForAnother() throws Exception {
        String base64 = ProtoBuf.packInTokenAndBase64Encode(MESSAGE);
        assertEquals(MESSAGE, ProtoBuf.messageFromBase64(base64, StringValue.class));
        // The packed type is StringValue, so asking for Int32Value must throw this exception
        // rather than return null.
        assertThrows(InvalidProtocolBufferException.class,
                () -> ProtoBuf.messageFromBase64(base64, Int32Value.class));
    }

    @Test
    public void messageFromBase64GivesNullForNonBase64() {
        // The space and the '!' fall outside the base64 alphabet, and null is expected instead of
        // an exception.
        assertNull(ProtoBuf.messageFromBase64("not base64!"));
    }
}
