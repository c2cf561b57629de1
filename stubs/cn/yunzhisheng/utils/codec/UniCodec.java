/*
 * Stand-in for Unisound's UniCodec (a native speech codec, not available here): the data is taken
 * to be plain PCM already, so deal() hands each chunk back unchanged.
 */
package cn.yunzhisheng.utils.codec;

public class UniCodec {

    public UniCodec(boolean encode) {
    }

    /**
     * Returns a copy of data: callers reuse their read buffer for the next chunk.
     */
    public byte[] deal(byte[] data) {
        return data.clone();
    }

    public void release() {
    }
}
