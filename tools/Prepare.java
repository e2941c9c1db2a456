/*
 * Runs as one ordered pass. Mirroring the sources yields the kept files that both the R.java
 * reading and the R-usage scan need, and AARs are unpacked before their classes, res folders and
 * manifests are read. Static fields carry state between the steps: main sets base and target
 * before any helper runs. attrType must be set from the pinned attr ids before writePublic, since
 * swapType reads it. After aapt, the same swapType remaps ids in the packaged table, the compiled
 * XML files and the generated R sources, so all three agree with the pinned ids.
 */
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build step that Maven runs in generate-sources (see pom.xml):
 * java tools/Prepare.java BASEDIR AAPT FRAMEWORK_RES_APK
 *
 * 1. copies src/main/java less the entries of left-out.txt into target/src-main;
 * 2. unpacks each AAR that Maven copied (target/aar-files, target/test-aar-files) into target/aars
 *    (target/test-aars) and puts its classes on the class path by extracting them into
 *    target/classes (target/test-classes);
 * 3. writes target/res-gen/values/public.xml, which pins every resource that the first commit's
 *    R.java files name (and that a res folder defines) to the id those files give it;
 * 4. packages the app's res and each AAR's res with aapt into target/resources.ap_ and writes
 *    the R classes that the sources use and the first commit lacks (target/generated-sources/r);
 *    aapt (version 1) only accepts attr as the first resource type, while the first commit's R
 *    classes give attr another type id: the two type ids are swapped for aapt and swapped back
 *    in the apk and in the R classes that it wrote;
 * 5. writes Robolectric's test_config.properties, which points it at the manifest and that apk.
 */
public class Prepare {
    /**
     * Set at the top of main; extractClasses builds its stamp path from target.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        String aapt = args[1], frameworkRes = args[2];
        Path javaSrc = base.resolve("src/main/java");
        Path srcCopy = target.resolve("src-main");

        List<String> leftOut = readLeftOut(base.resolve("left-out.txt"));
        // kept lists, sorted, the src/main/java sources that survived left-out.txt; it feeds both
        // the R.java search and the R-usage scan.
        Set<Path> kept = syncSources(javaSrc, srcCopy, leftOut);

        // Unpacking comes first: the steps below read the unpacked folders, never the .aar files.
        unpackAars(target.resolve("aar-files"), target.resolve("aars"));
        unpackAars(target.resolve("test-aar-files"), target.resolve("test-aars"));
        List<Path> aars = listDirs(target.resolve("aars"));
        for (Path aar : aars) extractClasses(aar, target.resolve("classes"));
        for (Path aar : listDirs(target.resolve("test-aars"))) extractClasses(aar, target.resolve("test-classes"));

        // packages whose R class the first commit holds, and the resources those R classes name
        Set<String> ownR = new TreeSet<>();
        // type -> field name -> id from every kept R.java; the TreeMaps iterate in name order,
        // which decides who keeps a shared id in writePublic.
        Map<String, Map<String, Integer>> pinned = new TreeMap<>();
        for (Path p : kept) {
            if (p.getFileName().toString().equals("R.java")) {
                // The package comes from the folder: src/main/java/a/b/R.java gives a.b.
                ownR.add(javaSrc.relativize(p.getParent()).toString().replace(File.separatorChar, '.'));
                readRClass(p, pinned);
            }
        }

        // The app's res comes first, then each AAR's in sorted order; defined scans this list, and
        // aapt gets it as -S folders in this order.
        List<Path> resDirs = new ArrayList<>();
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) resDirs.add(appRes);
        Set<String> extraPackages = new TreeSet<>();
        for (Path aar : aars) {
            Path res = aar.resolve("res");
            if (Files.isDirectory(res)) resDirs.add(res);
            String pkg = manifestPackage(aar.resolve("AndroidManifest.xml"));
            if (pkg != null) extraPackages.add(pkg);
        }
        extraPackages.addAll(usedRPackages(Stream.concat(kept.stream(), listSources(base.resolve("stubs")).stream()).collect(Collectors.toList())));
        String appPackage = manifestPackage(base.resolve("src/main/AndroidManifest.xml"));
        // aapt writes the manifest package's R through -J anyway, and packages in ownR keep their
        // own R.java, so neither is requested as an extra package.
        extraPackages.removeAll(ownR);
        extraPackages.remove(appPackage);

        Map<String, Integer> attrs = pinned.getOrDefault("attr", Map.of());
        // Byte 2 of an id is its type: (0x7f040001 >> 16) & 0xff = 4. Only the attr that comes
        // first by name is read, so all pinned attrs are taken to share its type; with none
        // pinned, attrType stays 1 and swapType changes nothing.
        if (!attrs.isEmpty()) attrType = (attrs.values().iterator().next() >> 16) & 0xff;
        Path resGen = target.resolve("res-gen");
        // public.xml and ids.xml must exist before aapt runs, as res-gen is its first -S folder;
        // only names that some res folder defines get pinned.
        writePublic(resGen.resolve("values"), pinned, defined(resDirs));

        Path rOut = target.resolve("generated-sources/r");
        deleteTree(rOut);
        Files.createDirectories(rOut);
        // -m writes each R.java under its package's folders in -J, --auto-add-overlay lets a later
        // -S folder add resources the earlier ones lack, and --non-constant-id makes the R fields
        // non-final.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-J", rOut.toString(), "-F", target.resolve("resources.ap_").toString()));
        // The packaged manifest is renamed to the application id, while the R classes stay in the
        // manifest package.
        String applicationId = applicationId(javaSrc, appPackage);
        if (applicationId != null) {
            cmd.add("--rename-manifest-package");
            cmd.add(applicationId);
        }
        // aapt lets the leftmost -S folder win a clash, so res-gen goes first and the app's res
        // goes ahead of every AAR's.
        cmd.add("-S");
        cmd.add(resGen.toString());
        for (Path r : resDirs) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        if (!extraPackages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", extraPackages));
        }
        // aapt's output goes to the build's own output; a non-zero exit stops here, before any R
        // file is edited.
        Process proc = new ProcessBuilder(cmd).inheritIO().start();
        if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // the first commit's own R classes stay: drop what aapt wrote for those packages
        for (String pkg : ownR) Files.deleteIfExists(rOut.resolve(pkg.replace('.', '/')).resolve("R.java"));
        if (attrType != 1) {
            swapTypesInApk(target.resolve("resources.ap_"));
            // Only app-package ids as aapt prints them, 0x7f followed by six lowercase hex digits,
            // are rewritten: with attrType 4, 0x7f010003 becomes 0x7f040003 and 0x7f040002 becomes
            // 0x7f010002.
            Pattern id = Pattern.compile("0x7f[0-9a-f]{6}");
            for (Path r : listSources(rOut)) {
                // %08x keeps all eight digits and contains no $ or backslash, so appendReplacement
                // inserts it as is; appendTail then adds the rest of the text.
                Matcher m = id.matcher(Files.readString(r));
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, String.format("0x%08x", swapType(Integer.parseUnsignedInt(m.group().substring(2), 16))));
                m.appendTail(sb);
                Files.writeString(r, sb.toString());
            }
        }

        // Robolectric looks this file up on the class path as
        // com/android/tools/test_config.properties, so target/test-config has to be on the test
        // class path.
        Path config = target.resolve("test-config/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The assets path is written even when that folder is missing, and a missing manifest
        // package is written as null.
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=" + appPackage + "\n");
    }

    /** left-out.txt: one first-commit path (file, or folder ending in /) a line, a tab, its reason. */
    static List<String> readLeftOut(Path file) throws IOException {
        List<String> out = new ArrayList<>();
        if (!Files.exists(file)) return out;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            // Only the text before the first tab counts, trimmed; a line with no tab counts whole.
            out.add(line.split("\t", 2)[0].trim());
        }
        return out;
    }

    /**
     * rel always uses '/'. The entry 'a/b/' drops a/b/C.java and a/b/c/D.kt but not a/bc/E.java;
     * an entry without the trailing slash must equal the whole path.
     */
    static boolean isLeftOut(String rel, List<String> leftOut) {
        for (String e : leftOut) {
            if (e.endsWith("/") ? rel.startsWith(e) : rel.equals(e)) return true;
        }
        return false;
    }

    /**
     * Mirrors the kept .java and .kt files of from into to and returns their from-side paths. A
     * copy is redone when it is missing, of another size, older, or of other bytes. The || chain
     * reaches the byte compare only when size and time agree, and COPY_ATTRIBUTES copies the time,
     * so an unchanged file passes on the next run.
     */
    static Set<Path> syncSources(Path from, Path to, List<String> leftOut) throws IOException {
        Set<Path> kept = new TreeSet<>();
        Set<Path> wanted = new HashSet<>();
        for (Path p : listSources(from)) {
            String rel = from.relativize(p).toString().replace(File.separatorChar, '/');
            if (isLeftOut(rel, leftOut)) continue;
            kept.add(p);
            Path dst = to.resolve(rel);
            wanted.add(dst);
            if (!Files.exists(dst) || Files.size(dst) != Files.size(p)
                    || Files.getLastModifiedTime(dst).compareTo(Files.getLastModifiedTime(p)) < 0
                    || !Arrays.equals(Files.readAllBytes(dst), Files.readAllBytes(p))) {
                Files.createDirectories(dst.getParent());
                Files.copy(p, dst, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        // Deletes copies whose source is gone or now left out; other file kinds and emptied
        // folders stay.
        for (Path p : listSources(to)) if (!wanted.contains(p)) Files.delete(p);
        return kept;
    }

    /**
     * Regular .java and .kt files at any depth, sorted; a missing folder gives none.
     */
    static List<Path> listSources(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(Files::isRegularFile)
                    .filter(p -> p.toString().endsWith(".java") || p.toString().endsWith(".kt"))
                    .sorted().collect(Collectors.toList());
        }
    }

    static List<Path> listDirs(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(Files::isDirectory).sorted().collect(Collectors.toList());
        }
    }

    /**
     * Unpacks each X.aar into into/X. A .unpacked stamp, written after the last entry, makes later
     * runs skip an AAR unless the .aar is newer; an interrupted unpack leaves no stamp and
     * restarts from an emptied folder.
     */
    static void unpackAars(Path files, Path into) throws IOException {
        if (!Files.isDirectory(files)) return;
        List<Path> aarFiles;
        try (Stream<Path> s = Files.list(files)) {
            aarFiles = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aarFiles) {
            Path dir = into.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            Path stamp = dir.resolve(".unpacked");
            if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) continue;
            deleteTree(dir);
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    // Folder entries, and entries whose normalized path leaves dir (such as ../x),
                    // are skipped.
                    Path dst = dir.resolve(e.getName()).normalize();
                    if (e.isDirectory() || !dst.startsWith(dir)) continue;
                    Files.createDirectories(dst.getParent());
                    Files.copy(in, dst, StandardCopyOption.REPLACE_EXISTING);
                    // aapt (version 1) knows <item type="id">, not the shorter <id> that newer AARs use
                    if (e.getName().matches("res/values[^/]*/[^/]+\\.xml")) {
                        String xml = Files.readString(dst, StandardCharsets.UTF_8);
                        // <id name="x"/> becomes <item type="id" name="x"/>; whitespace and name=
                        // must follow, so tags such as <ids are untouched.
                        String fixed = xml.replaceAll("<id(\\s+name=)", "<item type=\"id\"$1");
                        if (!fixed.equals(xml)) Files.writeString(dst, fixed, StandardCharsets.UTF_8);
                    }
                }
            }
            Files.createDirectories(dir);
            Files.writeString(stamp, aar.toString());
        }
    }

    /** classes.jar and libs/*.jar of an unpacked AAR, extracted once into the class folder. */
    static void extractClasses(Path aar, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aar.resolve("classes.jar"))) jars.add(aar.resolve("classes.jar"));
        if (Files.isDirectory(aar.resolve("libs"))) {
            try (Stream<Path> s = Files.list(aar.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            // Stamp names join the AAR folder, jar and class folder, as in
            // foo-classes.jar-test-classes, so main and test extraction are tracked apart; stamps
            // live outside classes, so the class folder's existence is checked as well.
            Path stamp = target.resolve("aar-stamps").resolve(aar.getFileName() + "-" + jar.getFileName() + "-" + classes.getFileName());
            if (Files.exists(stamp) && Files.exists(classes)
                    && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(jar)) >= 0) continue;
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                // Other META-INF entries are dropped; same-named files from several jars overwrite
                // each other, and the jar extracted last wins.
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    // the Kotlin module files stay: without them Kotlin sees no top-level functions of the AAR
                    if (e.isDirectory() || (e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module"))) continue;
                    Path dst = classes.resolve(e.getName()).normalize();
                    if (!dst.startsWith(classes)) continue;
                    Files.createDirectories(dst.getParent());
                    Files.copy(in, dst, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            Files.createDirectories(stamp.getParent());
            Files.writeString(stamp, jar.toString());
        }
    }

    /**
     * The application id that the app's BuildConfig names (Android runs the app under it, while
     * its classes and R stay in the manifest's package), or null.
     */
    static String applicationId(Path javaSrc, String appPackage) throws IOException {
        if (appPackage == null) return null;
        Path buildConfig = javaSrc.resolve(appPackage.replace('.', '/')).resolve("BuildConfig.java");
        if (!Files.exists(buildConfig)) return null;
        // The first APPLICATION_ID = "..." wins; BuildConfig is sought only under the manifest
        // package's folder.
        Matcher m = Pattern.compile("APPLICATION_ID\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(buildConfig));
        return m.find() ? m.group(1) : null;
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static final Pattern R_CLASS = Pattern.compile("^\\s*public static (?:final )?class (\\w+)");
    /**
     * int[] styleable arrays never match, as int must be followed by a space and a name.
     */
    static final Pattern R_FIELD = Pattern.compile("^\\s*public static (?:final )?int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");

    /**
     * type is the latest nested class line. Fields before any such line are skipped, and so are
     * styleable fields, which are indexes rather than ids. putIfAbsent keeps a name's first id, so
     * with kept sorted, the R.java whose path sorts first wins a clash.
     */
    static void readRClass(Path file, Map<String, Map<String, Integer>> pinned) throws IOException {
        String type = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            Matcher c = R_CLASS.matcher(line);
            if (c.find()) {
                type = c.group(1);
                continue;
            }
            Matcher f = R_FIELD.matcher(line);
            if (f.find() && type != null && !type.equals("styleable")) {
                pinned.computeIfAbsent(type, k -> new TreeMap<>()).putIfAbsent(f.group(1), Integer.decode(f.group(2)));
            }
        }
    }

    /** Packages whose R class the sources read: imported, named in full, or their own package's R. */
    static Set<String> usedRPackages(List<Path> sources) throws IOException {
        // import a.b.R;, import a.b.R.string; and import static a.b.R.id.x; all give a.b; the lazy
        // group stops at the first .R.
        Pattern imported = Pattern.compile("(?m)^\\s*import\\s+(?:static\\s+)?([\\w.]+?)\\.R(?:\\b|\\.)");
        // a.b.R.string.x gives a.b; each segment starts with a lowercase letter or _, and the
        // look-behind stops a match from starting mid-name.
        Pattern qualified = Pattern.compile("(?<![\\w.])((?:[a-z_]\\w*\\.)+[a-z_]\\w*)\\.R\\.[a-z]");
        Pattern plain = Pattern.compile("(?<![\\w.])R\\.(?:anim|animator|array|attr|bool|color|dimen|drawable|font|id|integer|layout|menu|mipmap|plurals|raw|string|style|styleable|xml)\\b");
        Pattern pkgDecl = Pattern.compile("(?m)^\\s*package\\s+([\\w.]+)");
        Set<String> out = new TreeSet<>();
        for (Path p : sources) {
            String text = Files.readString(p, StandardCharsets.UTF_8);
            boolean importsR = false;
            Matcher m = imported.matcher(text);
            while (m.find()) {
                out.add(m.group(1));
                importsR = true;
            }
            m = qualified.matcher(text);
            while (m.find()) out.add(m.group(1));
            Matcher pkg = pkgDecl.matcher(text);
            // A bare R. counts for the file's own package only when the file imports no R, since
            // R. then names the imported one.
            if (!importsR && pkg.find() && plain.matcher(text).find()) out.add(pkg.group(1));
        }
        out.removeIf(s -> s.startsWith("android.") || s.equals("android"));
        return out;
    }

    static final Set<String> VALUE_TYPES = Set.of("string", "color", "dimen", "style", "attr", "integer", "bool",
            "array", "drawable", "fraction", "plurals", "id");

    /** type -> the names that the res folders define, by the name of their R field. */
    static Map<String, Map<String, String>> defined(List<Path> resDirs) throws IOException {
        Map<String, Map<String, String>> out = new HashMap<>();
        Pattern newId = Pattern.compile("@\\+id/([\\w.]+)");
        Pattern nameAttr = Pattern.compile("\\bname\\s*=\\s*\"([^\"]+)\"");
        Pattern typeAttr = Pattern.compile("\\btype\\s*=\\s*\"([^\"]+)\"");
        for (Path res : resDirs) {
            for (Path dir : listDirs(res)) {
                // The type is the folder name before its first '-': drawable-hdpi gives drawable.
                String type = dir.getFileName().toString().split("-")[0];
                List<Path> files;
                try (Stream<Path> s = Files.list(dir)) {
                    files = s.filter(Files::isRegularFile).collect(Collectors.toList());
                }
                for (Path f : files) {
                    String fname = f.getFileName().toString();
                    boolean xml = fname.endsWith(".xml");
                    String text = xml ? Files.readString(f, StandardCharsets.UTF_8) : "";
                    if (xml) {
                        // Any XML file may create ids: @+id/a.b is keyed as field a_b and named
                        // a.b.
                        Matcher m = newId.matcher(text);
                        while (m.find()) out.computeIfAbsent("id", k -> new HashMap<>()).put(m.group(1).replace('.', '_'), m.group(1));
                    }
                    if (!type.equals("values")) {
                        int dot = fname.indexOf('.');
                        // File resources are named up to the first dot: icon.9.png gives icon.
                        String name = dot < 0 ? fname : fname.substring(0, dot);
                        out.computeIfAbsent(type, k -> new HashMap<>()).put(name, name);
                        continue;
                    }
                    if (!xml) continue;
                    text = text.replaceAll("(?s)<!--.*?-->", "");
                    int depth = 0;
                    // depth-1 children of <resources> (and attrs with a format inside declare-styleable)
                    Pattern tag = Pattern.compile("<(/?)([\\w-]+)([^>]*?)(/?)>");
                    // depth counts open tags: <resources> is at 0, its children at 1, their
                    // children at 2.
                    Matcher t = tag.matcher(text);
                    while (t.find()) {
                        String name = t.group(2);
                        boolean closing = !t.group(1).isEmpty(), selfClosing = !t.group(4).isEmpty();
                        if (closing) {
                            depth--;
                            continue;
                        }
                        String attrs = t.group(3);
                        Matcher n = nameAttr.matcher(attrs);
                        String resName = n.find() ? n.group(1) : null;
                        // android: names, as in <attr name="android:textColor"/>, point at
                        // framework attributes and define nothing.
                        if (resName != null && !resName.startsWith("android:")) {
                            String resType = null;
                            if (depth == 1) {
                                if (name.equals("item")) {
                                    Matcher ty = typeAttr.matcher(attrs);
                                    resType = ty.find() ? ty.group(1) : null;
                                } else if (name.endsWith("-array")) {
                                    resType = "array";
                                } else if (VALUE_TYPES.contains(name)) {
                                    resType = name;
                                }
                            } else if (depth == 2 && name.equals("attr") && attrs.contains("format")) {
                                // Inside declare-styleable, only an attr with a format defines a
                                // new attr; one without a format reuses one declared elsewhere.
                                resType = "attr";
                            }
                            // Keyed by R field name, with dots as underscores: Theme.App is stored
                            // as Theme_App -> Theme.App.
                            if (resType != null) out.computeIfAbsent(resType, k -> new HashMap<>()).put(resName.replace('.', '_'), resName);
                        }
                        if (!selfClosing && !name.startsWith("?") && !name.startsWith("!")) depth++;
                    }
                }
            }
        }
        return out;
    }

    /**
     * public.xml pins each pinned name that a res folder defines to its swapped id. ids.xml
     * declares every pinned id, so aapt has each one to pin even when no layout creates it, which
     * is why ids skip the defined check.
     */
    static void writePublic(Path values, Map<String, Map<String, Integer>> pinned, Map<String, Map<String, String>> defined) throws IOException {
        Files.createDirectories(values);
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        Set<Integer> taken = new HashSet<>();
        for (Map.Entry<String, Map<String, Integer>> type : pinned.entrySet()) {
            Map<String, String> names = defined.getOrDefault(type.getKey(), Map.of());
            for (Map.Entry<String, Integer> e : type.getValue().entrySet()) {
                boolean isId = type.getKey().equals("id");
                if (!isId && !names.containsKey(e.getKey())) continue;
                // Of two names sharing an id, the first in type-then-name order keeps it; the
                // other is left for aapt to number.
                if (!taken.add(e.getValue())) {
                    System.err.println("Prepare: " + type.getKey() + "/" + e.getKey() + " shares id 0x"
                            + Integer.toHexString(e.getValue()) + " with another resource; left unpinned");
                    continue;
                }
                if (isId) ids.append("  <item type=\"id\" name=\"").append(e.getKey()).append("\"/>\n");
                // The real name comes from defined, so field Theme_App is written as Theme.App.
                // The id goes in swapped, since aapt puts attr at type 1: with attrType 4, attr
                // 0x7f040000 is pinned as 0x7f010000 and swapped back after packaging.
                pub.append("  <public type=\"").append(type.getKey()).append("\" name=\"").append(names.getOrDefault(e.getKey(), e.getKey()))
                        .append("\" id=\"0x").append(Integer.toHexString(swapType(e.getValue()))).append("\"/>\n");
            }
        }
        Files.writeString(values.resolve("public.xml"), pub.append("</resources>\n"));
        Files.writeString(values.resolve("ids.xml"), ids.append("</resources>\n"));
    }

    /** The type id that the first commit's R classes give attr (aapt itself puts attr first). */
    static int attrType = 1;

    /** Swaps the type ids 1 and attrType of an id of the app's package (0x7f). */
    static int swapType(int id) {
        // With attrType 4: 0x7f010002 -> 0x7f040002 and 0x7f040002 -> 0x7f010002, while 0x7f020005
        // and 0x01010000 stay unchanged. Applying it twice gives the id back, so the same function
        // maps ids both into aapt's order and out of it.
        int type = (id >> 16) & 0xff;
        if ((id >>> 24) != 0x7f || attrType == 1 || (type != 1 && type != attrType)) return id;
        return (id & 0xff00ffff) | ((type == 1 ? attrType : 1) << 16);
    }

    static void swapTypesInApk(Path apk) throws IOException {
        // All entries are read into memory first, since the same path is then rewritten;
        // LinkedHashMap keeps their order.
        Map<String, byte[]> entries = new LinkedHashMap<>();
        Map<String, Integer> methods = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(apk))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                entries.put(e.getName(), in.readAllBytes());
                methods.put(e.getName(), e.getMethod());
            }
        }
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(apk))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                // b wraps the entry's own array, so the swaps edit the bytes written below.
                ByteBuffer b = ByteBuffer.wrap(e.getValue()).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getKey().equals("resources.arsc")) swapTypesInTable(b);
                else if (e.getKey().endsWith(".xml") && b.limit() > 8 && b.getShort(0) == 0x0003) swapTypesInXml(b);
                ZipEntry z = new ZipEntry(e.getKey());
                // A STORED entry needs its size and CRC before putNextEntry, taken here from the
                // swapped bytes; other entries get ZipOutputStream's default compression.
                if (methods.get(e.getKey()) == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(e.getValue());
                    z.setMethod(ZipEntry.STORED);
                    z.setSize(e.getValue().length);
                    z.setCrc(crc.getValue());
                }
                out.putNextEntry(z);
                out.write(e.getValue());
                out.closeEntry();
            }
        }
    }

    /**
     * value is a Res_value's offset: byte 3 is its data type and bytes 4-7 its data, which is a
     * resource id only for the types below.
     */
    static void swapValue(ByteBuffer b, int value) {
        int dataType = b.get(value + 3) & 0xff;
        // reference, attribute, dynamic reference, dynamic attribute
        if (dataType == 1 || dataType == 2 || dataType == 7 || dataType == 8) b.putInt(value + 4, swapType(b.getInt(value + 4)));
    }

    /** resources.arsc: the type string pool, each type spec and type, and every id in the values. */
    static void swapTypesInTable(ByteBuffer b) {
        // Each chunk starts with its type (2 bytes), header size (2) and total size (4); the
        // table's total size ends the walk.
        for (int pkg = b.getShort(2) & 0xffff; pkg < b.getInt(4); pkg += b.getInt(pkg + 4)) {
            if ((b.getShort(pkg) & 0xffff) != 0x0200 || b.getInt(pkg + 8) != 0x7f) continue;
            // A 256-byte UTF-16 name follows the package id, so the type string pool's offset sits
            // at 12 + 256.
            int types = pkg + b.getInt(pkg + 12 + 256);
            int offsets = types + (b.getShort(types + 2) & 0xffff);
            if (b.getInt(types + 8) < attrType) throw new IllegalStateException("fewer resource types than attr's type id");
            // Type id n is string n - 1 of that pool, so swapping offsets 0 and attrType - 1 swaps
            // the names of types 1 and attrType.
            int first = b.getInt(offsets), other = b.getInt(offsets + 4 * (attrType - 1));
            b.putInt(offsets, other);
            b.putInt(offsets + 4 * (attrType - 1), first);
            int end = pkg + b.getInt(pkg + 4);
            // Type (0x0201) and type spec (0x0202) chunks each hold their type id as a byte at +8,
            // swapped by placing it inside a 0x7f id.
            for (int c = pkg + (b.getShort(pkg + 2) & 0xffff); c < end; c += b.getInt(c + 4)) {
                int kind = b.getShort(c) & 0xffff;
                if (kind != 0x0201 && kind != 0x0202) continue;
                b.put(c + 8, (byte) ((swapType(0x7f000000 | ((b.get(c + 8) & 0xff) << 16)) >> 16) & 0xff));
                if (kind != 0x0201) continue;
                // A type chunk holds its entry count at +12, its entries' start at +16 and one
                // offset per entry after its header; -1 means no entry.
                int count = b.getInt(c + 12), entries = c + b.getInt(c + 16), index = c + (b.getShort(c + 2) & 0xffff);
                for (int i = 0; i < count; i++) {
                    int off = b.getInt(index + 4 * i);
                    if (off == -1) continue;
                    int e = entries + off, size = b.getShort(e) & 0xffff;
                    // Without flag 1, a plain Res_value follows the entry header at e + size.
                    if ((b.getShort(e + 2) & 1) == 0) {
                        swapValue(b, e + size);
                        continue;
                    }
                    // A map entry (flag 1) holds its parent id at +8 and its count at +12; each
                    // 12-byte item is an attribute id followed by a Res_value.
                    b.putInt(e + 8, swapType(b.getInt(e + 8)));
                    for (int m = 0, map = e + size; m < b.getInt(e + 12); m++, map += 12) {
                        b.putInt(map, swapType(b.getInt(map)));
                        swapValue(b, map + 4);
                    }
                }
            }
        }
    }

    /** A compiled XML file: its attribute resource map and the typed values of attributes and text. */
    static void swapTypesInXml(ByteBuffer b) {
        for (int c = b.getShort(2) & 0xffff; c < b.limit(); c += b.getInt(c + 4)) {
            int kind = b.getShort(c) & 0xffff, header = b.getShort(c + 2) & 0xffff;
            // Resource map (0x0180): one attribute id in every 4 bytes after the header.
            if (kind == 0x0180) {
                for (int p = c + header; p < c + b.getInt(c + 4); p += 4) b.putInt(p, swapType(b.getInt(p)));
            } else if (kind == 0x0102) {
                // Start element (0x0102): after the node header come the attribute start at +8,
                // size at +10 and count at +12; each attribute's Res_value sits 12 bytes in.
                int ext = c + header, start = b.getShort(ext + 8) & 0xffff, size = b.getShort(ext + 10) & 0xffff;
                for (int i = 0; i < (b.getShort(ext + 12) & 0xffff); i++) swapValue(b, ext + start + i * size + 12);
            } else if (kind == 0x0104) {
                // CDATA (0x0104): its typed value sits 4 bytes past the header.
                swapValue(b, c + header + 4);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order deletes children before their folders.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
