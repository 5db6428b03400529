package com.zalritix.istouch.framework.utility.stream;

import java.nio.ByteBuffer;

/**
 * Reads big-endian values from a byte array in order.
 */
public class BytesStream {
    private final ByteBuffer mBuffer;

    public BytesStream(byte[] data) {
        mBuffer = ByteBuffer.wrap(data);
    }

    public int readInt() {
        return mBuffer.getInt();
    }
}
