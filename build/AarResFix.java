import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Rewrites the unpacked copies of AAR resources (target/aar/*&#47;res) so that Debian's aapt (aapt1) compiles them:
 * aapt2-only shorthands become their aapt1 forms. Run as: java build/AarResFix.java target/aar
 */
public class AarResFix {
    private static final Pattern ID = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    private static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\s+(?:format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"|name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\")\\s*/>");
    private static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    private static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    private static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([0-9.]+%p?)\\s*</dimen>");

    public static void main(String[] args) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(Path.of(args[0]))) {
            files = s.filter(p -> p.toString().endsWith(".xml") && p.toString().contains("/res/")).collect(Collectors.toList());
        }
        Map<String, String> macros = new HashMap<>();
        for (Path p : files) {
            Matcher m = MACRO.matcher(read(p));
            while (m.find()) {
                macros.put(m.group(1), m.group(2).trim());
            }
        }
        int changed = 0;
        for (Path p : files) {
            String text = read(p);
            String out = text;
            boolean values = p.getParent().getFileName().toString().startsWith("values");
            if (values) {
                out = ID.matcher(out).replaceAll("<item type=\"id\" name=\"$1\"/>");
                out = ANDROID_ATTR.matcher(out).replaceAll(r -> "<attr name=\"" + (r.group(1) != null ? r.group(1) : r.group(2)) + "\"/>");
                out = MACRO.matcher(out).replaceAll("");
                out = FRACTION_DIMEN.matcher(out).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            } else {
                out = out.replace("\"@id/", "\"@+id/");
            }
            out = inlineMacros(out, macros);
            if (!out.equals(text)) {
                Files.writeString(p, out, StandardCharsets.UTF_8);
                changed++;
            }
        }
        System.out.println("AarResFix: rewrote " + changed + " files, inlined " + macros.size() + " macros");
    }

    private static String inlineMacros(String text, Map<String, String> macros) {
        for (int i = 0; i < 10 && MACRO_REF.matcher(text).find(); i++) {
            text = MACRO_REF.matcher(text).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
        }
        return text;
    }

    private static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }
}
