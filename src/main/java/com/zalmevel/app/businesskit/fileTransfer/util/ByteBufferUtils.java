/*
 * Converts between an int and a 4-byte array in either byte order using java.nio.ByteBuffer, and
 * renders bytes as space-separated 8-digit binary text.
 */
package com.zalmevel.app.businesskit.fileTransfer.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * ByteBuffer工具类，int与字节数组互相转换
 **/
public class ByteBufferUtils {
    /**
     * 分配大小(byte为单位)
     */
    public static final int DEFAULT_CAPACITY = 4;//int 占的byte大小


    /**
     * 大端模式int转字节数组,高位字节放在内存的低地址端即字节数组的低下标处
     */
    public static byte[] int2ByteBig(int value) {
        // For example, the value 1 gives {0,0,0,1} here and {1,0,0,0} in int2ByteLittle.
        ByteBuffer byteBuffer = ByteBuffer.allocate(DEFAULT_CAPACITY);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        return byteBuffer.putInt(value)
                .array();
    }

    /**
     * 小端模式int转字节数组,低位字节放在内存的低地址端即字节数组的低下标处。
     */
    public static byte[] int2ByteLittle(int value) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(DEFAULT_CAPACITY);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer.putInt(value)
                .array();
    }

    /**
     * 大端模式字节数组转int
     */
    public static int byte2IntBig(byte[] b) {
        // Reads only the first four bytes; a shorter array throws BufferUnderflowException, and
        // extra bytes are ignored.
        ByteBuffer buffer = ByteBuffer.wrap(b);
        buffer.order(ByteOrder.BIG_ENDIAN);//大端模式
        return buffer.getInt();
    }

    /**
     * 小端模式字节数组转int
     */
    public static int byte2IntLittle(byte[] b) {
        ByteBuffer buffer = ByteBuffer.wrap(b);
        buffer.order(ByteOrder.LITTLE_ENDIAN);//小端
        return buffer.getInt();
    }

    public static String convert2BinaryStr(byte[] binary) {
        try {
            if (binary != null) {
                StringBuilder builder = new StringBuilder();
                for (byte byteL : binary) {
                    byte n[] = new byte[1];
                    n[0] = byteL;
                    // Masking drops the sign, and adding 0x100 forces nine digits so dropping the
                    // first keeps leading zeros. For example, byte 5 gives 0x105, "100000101",
                    // then "00000101"; byte -1 gives 0x1FF, then "11111111".
                    int num = (n[0] & 0x000000ff) + 0x00000100;//实现无符号
                    builder.append(Integer.toBinaryString(num).substring(1)).append(" ");
                }
                return builder.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null array, or any exception while building the text, yields null; every byte,
        // including the last, is followed by a space.
        return null;
    }
}
