package com.lanvenor.util;

import com.google.protobuf.Any;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.lanvenor.core.protocol.Token;

/**
 * Static helpers that wrap any message in a Token envelope as an Any, and unwrap it again from
 * bytes or base64 text.
 */
public class ProtoBuf {

    // +-------------------------------------------------------------------------+
    // +---                         Public Methods                            ---+
    // +-------------------------------------------------------------------------+

    /**
     * Decodes the {@link Message} inside the passed in base64 String
     * as an {@link Any} Message.
     * <p>
     * The inner Message of an {@link Any} can always be retrieved by calling
     *
     * <pre>
     * messageFromBase64("base64String", MessageName.class);
     * </pre>
     * <p>
     * if you need access to the {@link Any} beforehand, e.g. to check the message type
     * aka TypeUrl before parsing, use this.
     * <p>
     * Returns null if the message could not be decoded.
     *
     * @param base64String The base64 encoded {@link Token} message
     * @return The decoded {@link Message} as an {@link Any}
     */
    public static Any messageFromBase64(String base64String) {
        // The broad catch covers both the base64 decoding and the Token parsing, so callers get
        // null instead of an exception and the bad input is logged.
        try {
            byte[] decode = Base64.decode(base64String);
            Token token = Token.parseFrom(decode);
            // A Token without a message field yields the default Any rather than null.
            return token.getMessage();
        }
        catch (Exception e) {
            System.err.println("Error Decoding Base64String: " + base64String);
            e.printStackTrace(System.err);
        }
        return null;
    }

    /**
     * Decodes the base64 String into an {@link Token} message and then unpacks this
     * into its object
     *
     * @param base64String The base64 encoded {@link Token} message
     * @param clazz        The message class that is expected
     * @param <T>          The type of the message you expect
     * @return The decoded {@link Message} of type T, or null if the token could not be decoded
     * @throws InvalidProtocolBufferException if the message TypeUrl does not match the classes
     *                                        TypeUrl
     */
    public static <T extends Message> T messageFromBase64(String base64String, Class<T> clazz) throws InvalidProtocolBufferException {
        // Null means only that decoding failed; a decoded Any of another type, or an empty one,
        // makes unpack throw instead.
        Any any = messageFromBase64(base64String);
        if (any != null) {
            return any.unpack(clazz);
        }
        return null;
    }

    /**
     * Takes an existing message and packs it into a {@link Token} message
     * and then serialzed the token message into a byte array.
     *
     * @param message The message to pack in
     * @return The serialized Token message
     */
    public static byte[] packInToken(Message message) {
        // The type URL prefix does not affect unpack, which matches on the type name after the
        // final slash.
        return Token.newBuilder()
                .setMessage(Any.pack(message, ""))
                .build()
                .toByteArray();
    }

    /**
     * Takes an existing message and packs it into a {@link Token} message
     * and then serialzed the token message into a byte array.
     *
     * @param message The message to pack in
     * @param logPerformance If this message should be performance logged
     * @return The serialized Token message
     */
    public static byte[] packInToken(Message message, boolean logPerformance) {
        return Token.newBuilder()
                .setLogPerformance(logPerformance)
                .setMessage(Any.pack(message, ""))
                .build()
                .toByteArray();
    }

    /**
     * Takes an existing message and packs it into a {@link Token} message
     * and then serialzed the token message into a byte array which is then base64 encoded
     * into a String
     *
     * @param message The message to pack in
     * @return The base64 encoded String contained the serialized {@link Token} message
     */
    public static String packInTokenAndBase64Encode(Message message) {
        // This uses the single-argument overload, so logPerformance is never set here.
        return Base64.encode(packInToken(message));
    }

    /**
     * Uses the given byte array and deserializes it into an {@link Token} message
     * from which the inner {@link Any} is extracted.
     * Returns null if the bytes could not be parsed.
     * <p>
     * The inner Message of an {@link Any} can always be retrieved by calling
     *
     * <pre>
     * messageFromBytes(bytes).unpack(MessageName.class);
     * </pre>
     *
     * @param bytes The serialized {@link Token} message with an {@link Any} packed in
     * @return The {@link Any}
     */
    public static Any messageFromBytes(byte[] bytes) {
        // Only parse errors are caught here; any other exception reaches the caller, unlike in the
        // base64 variant.
        try {
            return Token.parseFrom(bytes).getMessage();

        }
        catch (InvalidProtocolBufferException e) {
            System.err.println("Error Decoding bytes");
            e.printStackTrace(System.err);
        }
        return null;
    }
}
