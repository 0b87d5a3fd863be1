/*
 * Converts file-transfer message beans to and from a length-prefixed byte frame, and builds the
 * outgoing beans. A frame is a 4-byte total length, a 4-byte type code, a 4-byte JSON length, the
 * UTF-8 JSON of the bean, then optional binary bytes. wrapPacket picks the type code from the
 * bean's class and combinePacket lays out the bytes. unwrapPacket reads the three headers,
 * bounds-checks them and hands the JSON to parseJson, which picks the bean class from the type
 * code. The obtain methods stamp each bean through obtainBaseJson with a fresh request id and an
 * ack flag before the bean is wrapped.
 */
package com.zalmevel.app.businesskit.fileTransfer.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferAckJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferAppendFileJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferBaseJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferBinaryJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferCloseJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferDataBody;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferDataPacket;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferDeleteFileJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferFileInfo;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferOriginFileJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferUserInfo;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferUserJson;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.util.cache.GsonUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 快传数据包装类
 */
public class FileTransferDataWrapper {

    /**
     * Private constructor; the only instance is the one created by SingletonHolder.
     */
    private FileTransferDataWrapper() {
    }

    public static FileTransferDataWrapper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 将javaBean打包成协议数据
     * @param baseJson javaBean
     * @return 数据byte[]
     */
    public byte[] wrapPacket(FileTransferBaseJson baseJson) {
        // No binary payload is given, so for a FileTransferBinaryJson this yields a frame whose
        // length field covers only the headers and the JSON.
        return wrapPacket(baseJson, null);
    }

    /**
     * 将javaBean打包成协议数据
     * 消息类型：0 ACK，1 用户，2 原始文件，3 追加文件，4 删除文件，5 关闭，7 二进制
     * @param baseJson javaBean
     * @param binaryByteArray 二进制数据
     * @return 数据byte[]
     */
    public byte[] wrapPacket(FileTransferBaseJson baseJson, byte[] binaryByteArray) {
        // Returns null for a null bean, for a bean of a class not matched below, and when
        // serialization or framing throws, so callers must check for null before sending.
        if (baseJson == null) {
            return null;
        }
        try {
            // The whole bean is serialized with a new Gson instance and encoded as UTF-8. This
            // byte count, not the string length, becomes the JSON length field, so non-ASCII text
            // is sized correctly.
            byte[] jsonByteArray = new Gson().toJson(baseJson).getBytes(StandardCharsets.UTF_8);
            // Type codes per bean class are user 1, origin file 2, append file 3, delete 4, close
            // 5, ack 0 and binary 7. parseJson maps the same codes back, so a change must be made
            // in both places.
            if (baseJson instanceof FileTransferUserJson) {
                byte[] typeByteArray = ByteBufferUtils.int2ByteBig(1);
                return combinePacket(typeByteArray, jsonByteArray, null);
            } else if (baseJson instanceof FileTransferOriginFileJson) {
                byte[] typeByteArray = ByteBufferUtils.int2ByteBig(2);
                return combinePacket(typeByteArray, jsonByteArray, null);
            } else if (baseJson instanceof FileTransferAppendFileJson) {
                byte[] typeByteArray = ByteBufferUtils.int2ByteBig(3);
                return combinePacket(typeByteArray, jsonByteArray, null);
            } else if (baseJson instanceof FileTransferCloseJson) {
                byte[] typeByteArray = ByteBufferUtils.int2ByteBig(5);
                return combinePacket(typeByteArray, jsonByteArray, null);
            } else if (baseJson instanceof FileTransferDeleteFileJson) {
                byte[] typeByteArray = ByteBufferUtils.int2ByteBig(4);
                return combinePacket(typeByteArray, jsonByteArray, null);
            } else if (baseJson instanceof FileTransferAckJson) {
                byte[] typeByteArray = ByteBufferUtils.int2ByteBig(0);
                return combinePacket(typeByteArray, jsonByteArray, null);
            } else if (baseJson instanceof FileTransferBinaryJson) {
                byte[] typeByteArray = ByteBufferUtils.int2ByteBig(7);
                // Only the binary type carries binaryByteArray; for every other class the argument
                // is ignored.
                return combinePacket(typeByteArray, jsonByteArray, binaryByteArray);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 将协议数据拆包成javaBean
     * @param dataByteArray 数据byte[]
     * @return javaBean
     */
    public FileTransferDataPacket unwrapPacket(byte[] dataByteArray) {
        // Null input yields null. An array shorter than the 12 header bytes makes an arraycopy
        // throw, and the catch below turns that into null as well.
        if (dataByteArray == null) {
            return null;
        }
        try {
            FileTransferDataPacket dataPacket = new FileTransferDataPacket();
            // The header layout mirrors combinePacket: total length at offset 0, type at 4, JSON
            // length at 8, and the body from 12. Reading this way assumes ByteBufferUtils encodes
            // an int as exactly 4 bytes.
            final int INT_BYTE = 4;
            byte[] packetSizeByteArray = new byte[INT_BYTE]; // 4个字节用来存储 消息总长度
            byte[] jsonTypeByteArray = new byte[INT_BYTE]; // 4个字节用来存储 消息类型
            byte[] jsonSizeByteArray = new byte[INT_BYTE]; // 4个字节用来存储 JSON字符串大小
            System.arraycopy(dataByteArray, 0, packetSizeByteArray, 0, INT_BYTE);
            System.arraycopy(dataByteArray, INT_BYTE, jsonTypeByteArray, 0, INT_BYTE);
            System.arraycopy(dataByteArray, INT_BYTE * 2, jsonSizeByteArray, 0, INT_BYTE);
            int bodyStartPos = INT_BYTE * 3;

            int packetSize = ByteBufferUtils.byte2IntBig(packetSizeByteArray);
            int packetType = ByteBufferUtils.byte2IntBig(jsonTypeByteArray);
            int jsonSize = ByteBufferUtils.byte2IntBig(jsonSizeByteArray);
            // Header values are stored before validation, but on any rejection below the method
            // returns null and this packet is discarded.
            dataPacket.setPacketSize(packetSize);
            dataPacket.setPacketType(packetType);
            dataPacket.setJsonSize(jsonSize);

            // Rejects a negative JSON length or one running past the received array. For example,
            // a 40-byte array allows at most 28 JSON bytes.
            if (jsonSize < 0 || jsonSize > dataByteArray.length - bodyStartPos) {
                return null;
            }
            byte[] jsonByteArray = new byte[jsonSize]; // JSON字符串大小
            System.arraycopy(dataByteArray, bodyStartPos, jsonByteArray, 0, jsonSize);
            FileTransferDataBody dataBody = new FileTransferDataBody();
            // An unknown type code still produces a packet, with a null JSON bean in its body.
            FileTransferBaseJson baseJson = parseJson(packetType, jsonByteArray);
            dataBody.setJson(baseJson);

            // The binary length comes from the declared total, not from the array length. For
            // example, a total of 132 and a JSON length of 20 give 132 - 12 - 20 = 100 binary
            // bytes, starting at offset 32. Bytes beyond the declared total are ignored.
            int binarySize = packetSize - INT_BYTE * 3 - jsonSize;
            // Refuses a declared binary part longer than what actually arrived after the JSON. A
            // zero or negative result, from a total no larger than headers plus JSON, just leaves
            // the body without binary data.
            if (binarySize > dataByteArray.length - bodyStartPos - jsonSize) {
                return null;
            }
            if (binarySize > 0) {
                byte[] binaryByteArray = new byte[binarySize]; // 二进制数据
                System.arraycopy(dataByteArray, bodyStartPos + jsonSize, binaryByteArray, 0, binarySize);
                dataBody.setBinaryByteArray(binaryByteArray);
            }
            dataPacket.setBody(dataBody);
            return dataPacket;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 解析json
     * @param packetType 消息类型
     * @param jsonByteArray json byte[]
     * @return 解析的json对象
     */
    private FileTransferBaseJson parseJson(int packetType, byte[] jsonByteArray) {
        if (jsonByteArray == null) {
            return null;
        }
        FileTransferBaseJson baseJson = null;
        try {
            // Decoded as UTF-8 to match wrapPacket. Any type code not listed leaves baseJson null.
            // A parse failure is caught and printed, but a failure inside handleFilePath happens
            // after the bean is assigned, so that bean is still returned.
            String jsonStr = new String(jsonByteArray, StandardCharsets.UTF_8);
            if (packetType == 0) {
                baseJson = GsonUtil.getObject(jsonStr, FileTransferAckJson.class);
            } else if (packetType == 2) {
                baseJson = GsonUtil.getObject(jsonStr, FileTransferOriginFileJson.class);
                // Only origin-file and append-file beans carry file paths, so only they are
                // normalized.
                handleFilePath(baseJson);
            } else if (packetType == 3) {
                baseJson = GsonUtil.getObject(jsonStr, FileTransferAppendFileJson.class);
                handleFilePath(baseJson);
            } else if (packetType == 5) {
                baseJson = GsonUtil.getObject(jsonStr, FileTransferCloseJson.class);
            } else if (packetType == 4) {
                baseJson = GsonUtil.getObject(jsonStr, FileTransferDeleteFileJson.class);
            } else if (packetType == 1) {
                baseJson = GsonUtil.getObject(jsonStr, FileTransferUserJson.class);
            } else if (packetType == 7) {
                baseJson = GsonUtil.getObject(jsonStr, FileTransferBinaryJson.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return baseJson;
    }

    /**
     * 格式化路径
     * @param baseJson javaBean
     */
    private void handleFilePath(FileTransferBaseJson baseJson) {
        // Starts as an empty list, so a bean of any other class returns at the isEmpty check
        // below.
        List<FileTransferFileInfo> fileInfoList = new ArrayList<>();
        if (baseJson instanceof FileTransferOriginFileJson) {
            fileInfoList = ((FileTransferOriginFileJson) baseJson).getData();
        } else if (baseJson instanceof FileTransferAppendFileJson) {
            fileInfoList = ((FileTransferAppendFileJson) baseJson).getData();
        }
        if (fileInfoList.isEmpty()) {
            return;
        }
        for (FileTransferFileInfo fileInfo : fileInfoList) {
            if (fileInfo == null || TextUtils.isEmpty(fileInfo.getFilePath())) {
                continue;
            }
            if (fileInfo.getFilePath().startsWith("file://")) {
                try {
                    fileInfo.setFilePath(URLDecoder.decode(fileInfo.getFilePath().substring("file://".length()), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported by the JVM, so this branch is not expected to run;
                    // if it did, the exception would reach parseJson's catch.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * 合成数据包
     * @param typeByteArray 消息类型
     * @param jsonByteArray json数据
     * @param binaryByteArray 二进制数据
     * @return 数据byte[]
     */
    private byte[] combinePacket(byte[] typeByteArray, byte[] jsonByteArray, byte[] binaryByteArray) {
        if (typeByteArray == null || jsonByteArray == null) {
            return null;
        }
        final int INT_BYTE = 4;
        int jsonLen = jsonByteArray.length;
        byte[] jsonLenByteArray = ByteBufferUtils.int2ByteBig(jsonLen); // 将 JSON 大小转为 ByteArray

        // The total covers the three 4-byte headers, the JSON and any binary part. For example, 20
        // JSON bytes and 100 binary bytes give 132, with the JSON at offset 12 and the binary data
        // at 32. An empty binary array adds nothing and is not copied.
        int totalLen = jsonLen + INT_BYTE * 3; // JSON字符串大小 + 4个字节用来存储 消息总长度 + 4个字节用来存储 消息类型 + 4个字节用来存储 JSON字符串大小
        if (binaryByteArray != null && binaryByteArray.length > 0) {
            totalLen += binaryByteArray.length;
        }
        byte[] totalLenByteArray = ByteBufferUtils.int2ByteBig(totalLen); // 将 消息总大小 转为 ByteArray

        // Offsets below advance by each array's actual length, so the layout matches unwrapPacket
        // only while each int encoding is 4 bytes.
        byte[] packageByteArray = new byte[totalLen]; // 准备组装消息
        System.arraycopy(totalLenByteArray, 0, packageByteArray, 0, totalLenByteArray.length);
        int typeStartPos = totalLenByteArray.length;
        System.arraycopy(typeByteArray, 0, packageByteArray, typeStartPos, typeByteArray.length);
        int jsonLenStartPos = typeStartPos + typeByteArray.length;
        System.arraycopy(jsonLenByteArray, 0, packageByteArray, jsonLenStartPos, jsonLenByteArray.length);
        int jsonContentStartPos = jsonLenStartPos + jsonLenByteArray.length;
        System.arraycopy(jsonByteArray, 0, packageByteArray, jsonContentStartPos, jsonByteArray.length);
        int binaryContentStartPos = jsonContentStartPos + jsonByteArray.length;
        if (binaryByteArray != null && binaryByteArray.length > 0) {
            System.arraycopy(binaryByteArray, 0, packageByteArray, binaryContentStartPos, binaryByteArray.length);
        }

        return packageByteArray;
    }

    /**
     * 组装json请求数据
     * @param baseJson javaBean
     * @param res 接收数据方的唯一标识
     * @param isShow 是否属于需要展示的json（比如：文件信息、二进制信息等重要的json）
     */
    private void obtainBaseJson(FileTransferBaseJson baseJson, String res, boolean isShow) {
        if (baseJson != null) {
            // Each bean gets a new random UUID as its request id, so separate calls do not share a
            // req value.
            baseJson.setReq(UUID.randomUUID().toString());
            // res is only set when given; the ack builders pass the serial number being
            // acknowledged here.
            if (!TextUtils.isEmpty(res)) {
                baseJson.setRes(res);
            }
            // As the callers below pass it, ack is "1" for file lists and binary slices and "0"
            // for user, close, delete and ack beans.
            if (isShow) {
                baseJson.setAck("1");
            } else {
                baseJson.setAck("0");
            }
        }
    }

    /**
     * 组装UserJson
     * @return javaBean
     */
    public FileTransferUserJson obtainUserJson() {
        // The current login cid and uid select the cached user detail whose name is sent. Each
        // field is left unset when its source is empty or the cache has no entry.
        String cid = LoginClient.getLoginCid();
        String uid = LoginClient.getLoginUid();
        UserInfo userInfo = AppCache.getCachedUserDetail(cid, uid);

        FileTransferUserJson baseJson = new FileTransferUserJson();
        obtainBaseJson(baseJson, null, false);

        FileTransferUserInfo userInfoJson = new FileTransferUserInfo();
        if (!TextUtils.isEmpty(cid)) {
            userInfoJson.setCid(cid);
        }
        if (!TextUtils.isEmpty(uid)) {
            userInfoJson.setUid(uid);
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
            userInfoJson.setName(userInfo.getName());
        }
        baseJson.setData(userInfoJson);

        return baseJson;
    }

    /**
     * 组装FileTransferOriginFileJson
     * @param selectedFilePathList 路径列表
     * @return javaBean
     */
    public FileTransferOriginFileJson obtainOriginFileJson(List<String> selectedFilePathList) {
        FileTransferOriginFileJson baseJson = new FileTransferOriginFileJson();
        // A null list returns a bare bean with no req, ack or data set, so a frame built from it
        // has no request id.
        if (selectedFilePathList == null) {
            return baseJson;
        }
        obtainBaseJson(baseJson, null, true);

        List<FileTransferFileInfo> fileInfoList = new ArrayList<>();
        // Empty paths and paths without an existing file are skipped silently, so the data list
        // can be shorter than the input or empty. Every entry gets file type "3", its size in
        // bytes from File.length and the path from File.getPath.
        for (String filePath : selectedFilePathList) {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    FileTransferFileInfo fileInfoJson = new FileTransferFileInfo();
                    fileInfoJson.setFileSize(file.length());
                    fileInfoJson.setFileName(file.getName());
                    fileInfoJson.setFileType("3");
                    fileInfoJson.setFilePath(file.getPath());
                    fileInfoList.add(fileInfoJson);
                }
            }
        }
        baseJson.setData(fileInfoList);

        return baseJson;
    }

    /**
     * 组装FileTransferAppendFileJson
     * @param selectedFilePathList 路径列表
     * @return javaBean
     */
    public FileTransferAppendFileJson obtainAppendFileJson(List<String> selectedFilePathList) {
        // Built the same way as obtainOriginFileJson. Only the bean class differs, which makes
        // wrapPacket frame it with type 3 instead of 2.
        FileTransferAppendFileJson baseJson = new FileTransferAppendFileJson();
        if (selectedFilePathList == null) {
            return baseJson;
        }
        obtainBaseJson(baseJson, null, true);

        List<FileTransferFileInfo> fileInfoList = new ArrayList<>();
        for (String filePath : selectedFilePathList) {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    FileTransferFileInfo fileInfoJson = new FileTransferFileInfo();
                    fileInfoJson.setFileSize(file.length());
                    fileInfoJson.setFileName(file.getName());
                    fileInfoJson.setFileType("3");
                    fileInfoJson.setFilePath(file.getPath());
                    fileInfoList.add(fileInfoJson);
                }
            }
        }
        baseJson.setData(fileInfoList);

        return baseJson;
    }

    /**
     * 组装FileTransferCloseJson
     * @return javaBean
     */
    public FileTransferCloseJson obtainCloseJson() {
        // Close beans carry no data, only a req and ack "0".
        FileTransferCloseJson baseJson = new FileTransferCloseJson();
        obtainBaseJson(baseJson, null, false);
        return baseJson;
    }

    /**
     * 组装FileTransferDeleteFileJson
     * @param deleteIndex 删除的item索引
     * @return javaBean
     */
    public FileTransferDeleteFileJson obtainDeleteFileJson(int deleteIndex) {
        FileTransferDeleteFileJson baseJson = new FileTransferDeleteFileJson();
        obtainBaseJson(baseJson, null, false);

        FileTransferDeleteFileJson.Delete delete = new FileTransferDeleteFileJson.Delete();
        // Only the item index is sent, and no range check happens here.
        delete.setDeleteIndex(deleteIndex);
        baseJson.setData(delete);

        return baseJson;
    }

    /**
     * 组装FileTransferAckJson
     * @param ackSerialNum ACK的序列号
     * @param msg ACK的消息内容
     * @param code ACK的状态值
     * @return javaBean
     */
    public FileTransferAckJson obtainActJson(String ackSerialNum, String msg, long code) {
        FileTransferAckJson baseJson = new FileTransferAckJson();
        // The serial being acknowledged goes into res. Data is attached only when msg is
        // non-empty, so a code given with an empty msg is not sent.
        obtainBaseJson(baseJson, ackSerialNum, false);

        if (!TextUtils.isEmpty(msg)) {
            FileTransferAckJson.Ack ack = new FileTransferAckJson.Ack();
            ack.setMsg(msg);
            ack.setCode(code);
            baseJson.setData(ack);
        }
        return baseJson;
    }

    /**
     * 组装FileTransferAckJson
     * @param ackSerialNum ACK的序列号
     * @return javaBean
     */
    public FileTransferAckJson obtainActJson(String ackSerialNum) {
        FileTransferAckJson baseJson = new FileTransferAckJson();
        obtainBaseJson(baseJson, ackSerialNum, false);
        // Explicitly no data, leaving an ack with only req, res and ack "0".
        baseJson.setData(null);
        return baseJson;
    }

    /**
     * 组装FileTransferBinaryJson
     * @param bufferSize 当前分包的大小
     * @param index 当前分包索引
     * @param offset 偏移量
     * @param filePath 文件路径
     * @param count 分包总数
     * @param fileSize 文件大小，单位：字节
     * @return javaBean
     */
    public FileTransferBinaryJson obtainBinaryJson(int bufferSize, int index, long offset, String filePath, int count, long fileSize) {
        FileTransferBinaryJson baseJson = new FileTransferBinaryJson();
        // Slice beans get ack "1". The slice fields describe one chunk of a file, and the chunk
        // bytes themselves go separately into wrapPacket's binary argument.
        obtainBaseJson(baseJson, null, true);

        FileTransferBinaryJson.Slice slice = new FileTransferBinaryJson.Slice();
        slice.setBufferSize(bufferSize);
        slice.setIndex(index);
        slice.setFilePath(filePath);
        slice.setCount(count);
        slice.setFileSize(fileSize);
        slice.setOffset(offset);
        baseJson.setData(slice);

        return baseJson;
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates INSTANCE, only on the
     * first getInstance call, and class initialization runs once even under concurrent callers.
     */
    private static class SingletonHolder {
        private static final FileTransferDataWrapper INSTANCE = new FileTransferDataWrapper();
    }
}
