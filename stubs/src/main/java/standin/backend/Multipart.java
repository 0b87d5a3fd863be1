// Part of the app backend stand-in (BackendServer): reads a multipart/form-data upload.
package standin.backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Puts each part of a multipart/form-data body into the request's fields: a text part under its
 * name; a file part under its name as ISO-8859-1 text (one char per byte, see {@link #bytes}) and
 * its file name under name + ".filename".
 */
final class Multipart {

    private Multipart() {
    }

    /** True when the body was multipart and its parts went into params. */
    static boolean parse(byte[] body, String contentType, Map<String, String> params) {
        if (contentType == null || !contentType.startsWith("multipart/form-data")) {
            return false;
        }
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return false;
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf(boundary);
        while (at >= 0) {
            int headersStart = at + boundary.length() + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int next = text.indexOf("\r\n" + boundary, headersStart);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            String headers = text.substring(headersStart, headersEnd);
            String content = text.substring(headersEnd + 4, next);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    params.put(name, content);
                    params.put(name + ".filename", fileName);
                } else {
                    params.put(name, new String(bytes(content), StandardCharsets.UTF_8));
                }
            }
            at = next + 2;
        }
        return true;
    }

    /** The bytes of a file part as parse() stored it. */
    static byte[] bytes(String part) {
        return part == null ? null : part.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String attribute(String headers, String key) {
        String marker = "; " + key + "=\"";
        int s = headers.indexOf(marker);
        if (s < 0) {
            return null;
        }
        int e = headers.indexOf('"', s + marker.length());
        return e < 0 ? null : headers.substring(s + marker.length(), e);
    }
}
